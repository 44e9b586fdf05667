package keyboard

import android.view.View
import android.view.ViewGroup

/**
 * Keeps the form above the soft keyboard: while the keyboard is up the logo makes room and the
 * root gets the keyboard's height as bottom padding, so the form can scroll into view.
 */
fun adjustForKeyboard(keyboardHeight: Int, root: ViewGroup, form: View, logo: View) {
    val keyboardShown = keyboardHeight > 0
    logo.visibility = if (keyboardShown) View.GONE else View.VISIBLE
    root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, keyboardHeight)
    if (keyboardShown) {
        form.requestRectangleOnScreen(android.graphics.Rect(0, 0, form.width, form.height))
    }
}
