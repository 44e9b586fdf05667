/*
 * Collects dialog settings on an AlertDialog.Builder, shows the dialog, and then attaches the
 * button click handlers. Setters must be called before show(). dismiss() acts only on the dialog
 * that show() stored, so it does nothing before show().
 */
package app.ui2

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * A dialog with a title, a message and up to two buttons. A button's listener runs on click and the
 * dialog stays open until the caller dismisses it.
 */
class DialogBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)
    /**
     * Button text and listener are kept here and applied only in show().
     */
    private var primary: Pair<String, View.OnClickListener>? = null
    private var secondary: Pair<String, View.OnClickListener>? = null
    private var dialog: AlertDialog? = null

    fun cancelable(cancelable: Boolean): DialogBuilder = apply { builder.setCancelable(cancelable) }

    fun title(title: String?): DialogBuilder = apply { builder.setTitle(title) }

    fun message(message: String?): DialogBuilder = apply { builder.setMessage(message) }

    fun withPrimaryButton(text: String, listener: View.OnClickListener): DialogBuilder = apply { primary = text to listener }

    fun withSecondaryButton(text: String, listener: View.OnClickListener): DialogBuilder = apply { secondary = text to listener }

    fun onDismiss(listener: () -> Unit): DialogBuilder = apply { builder.setOnDismissListener { listener() } }

    fun show(): DialogBuilder = apply {
        // The buttons are added with null listeners so the builder attaches no click handler of
        // its own. The real listeners go onto the button views after builder.show() returns,
        // because getButton can only find them once the dialog has been created.
        primary?.let { builder.setPositiveButton(it.first, null) }
        secondary?.let { builder.setNegativeButton(it.first, null) }
        val shown = builder.show()
        primary?.let { shown.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(it.second) }
        secondary?.let { shown.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(it.second) }
        dialog = shown
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
