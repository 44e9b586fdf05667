/*
 * Gathers small view and input helpers: showing and hiding the soft keyboard, detecting a hardware
 * or non-system keyboard, reacting to text after edits, inflating child layouts, and reading an
 * optional long extra. The helpers are independent of each other. The keyboard helpers look up
 * InputMethodManager from the activity on each call.
 */
package ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity

fun Activity.showKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // showSoftInput needs a target view, so nothing happens when the activity has no focused view.
    if (currentFocus != null) imm.showSoftInput(currentFocus, 0)
}

fun Activity.requestFocusAndShowKeyboard(view: View) {
    // The keyboard is requested only when the view actually took focus.
    if (view.requestFocus()) (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
        view,
        0
    )
}

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
}

fun isHardwareKeyboardConnected(ctx: Context): Boolean {
    // Only a QWERTY configuration counts; 12-key or no-key keyboards return false.
    return ctx.resources.configuration.keyboard == Configuration.KEYBOARD_QWERTY
}

fun String.removeValue(valueToReplace: String) = replace(valueToReplace, "")

fun EditText.addAfterTextChangedListener(afterTextChanged: (text: String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged(s.toString())
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    })
}

fun ViewGroup.inflateLayout(layoutRes: Int): View {
    // With attachToRoot set to false, the parent supplies the layout params, but the caller must
    // add the view itself.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

// Returns false when the current default input method is not a system app
fun FragmentActivity.isDefaultKeyboardSystem(): Boolean {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Returns false only when an enabled method is the default and lacks the system flag. If the
    // default isn't in the enabled list, the result is true.
    for (info in imm.enabledInputMethodList)
        if (info.id == Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD) &&
            (info.serviceInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0)) return false
    return true
}

/**
 * Long.MAX_VALUE serves as the missing-value marker, so a stored Long.MAX_VALUE also yields null,
 * as does a null Intent.
 */
fun Intent?.getLongExtraOrNull(name: String) = this?.getLongExtra(name, Long.MAX_VALUE)?.takeIf { it != Long.MAX_VALUE }
