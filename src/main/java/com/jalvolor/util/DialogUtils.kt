package com.jalvolor.util

import android.content.Context
import android.content.DialogInterface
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
    fun showMessage(context: Context, @StringRes message: Int): AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(R.string.ok_button, null)
        .show()

    @JvmStatic
    fun showToast(context: Context, @StringRes message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
