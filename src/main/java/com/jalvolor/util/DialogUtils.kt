package com.jalvolor.util

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.jalvolor.R

/**
 * The app's plain dialogs and toasts.
 */
object DialogUtils {

    /**
     * Asks the user to confirm: OK runs [positiveButtonListener]; Cancel runs [negativeButtonListener]
     * when given, else only closes the dialog.
     */
    @JvmStatic
    fun showConfirmationDialog(
        context: Context,
        title: String?,
        message: String,
        positiveButtonListener: () -> Unit,
        negativeButtonListener: DialogInterface.OnClickListener? = null,
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.ok_button) { _, _ -> positiveButtonListener() }
        .setNegativeButton(R.string.cancel, negativeButtonListener)
        .show()

    /** Shows [message] with an OK button. */
    @JvmStatic
    fun showMessage(context: Context, @StringRes message: Int): AlertDialog =
        showMessage(context, context.getString(message))

    /** Shows the text [message] with an OK button. */
    @JvmStatic
    fun showMessage(context: Context, message: String): AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(R.string.ok_button, null)
        .show()

    @JvmStatic
    fun showToast(context: Context, @StringRes message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Underlines the links of [textView]'s text. */
    @JvmStatic
    fun underlineLink(textView: TextView) {
        val text = SpannableString(textView.text)
        text.getSpans(0, text.length, URLSpan::class.java).forEach { link ->
            text.setSpan(UnderlineSpan(), text.getSpanStart(link), text.getSpanEnd(link), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
    }
}
