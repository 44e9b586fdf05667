/*
 * A dialog fragment that shows a two-button alert whose message and button labels are integer
 * resource ids read from its arguments. The negative button notifies a DiscardListener and the
 * positive button a ConfirmListener. Both listeners are picked up from the host activity or the
 * parent fragment in onAttach, and both are cleared again in onDestroy.
 */
package com.jalvolor.ui.views.dialogs

import alerts.AlertDialogBuilder
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class ConfirmDiscardChangesDialogFragment : DialogFragment() {
    private var discardListener: DiscardListener? = null
    private var confirmListener: ConfirmListener? = null

    interface ConfirmListener {
        fun onConfirm()
    }

    interface DiscardListener {
        fun onDiscard()
    }

    private fun notifyDiscard(dialogInterface: DialogInterface, i: Int) {
        discardListener?.onDiscard()
    }

    private fun notifyConfirm(dialogInterface: DialogInterface, i: Int) {
        confirmListener?.onConfirm()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments must be set before the dialog is created, otherwise this throws
        // IllegalArgumentException; a key absent from the bundle reads as 0 through getInt.
        val bundle = arguments ?: throw IllegalArgumentException("Arguments should be supplied")

        val content = bundle.getInt("CONTENT")
        val buttonNegative = bundle.getInt("BUTTON_LABEL_NEGATIVE")
        val buttonPositive = bundle.getInt("BUTTON_LABEL_POSITIVE")

        return AlertDialogBuilder(requireActivity())
            .setMessage(content)
            .setNegativeButton(buttonNegative, ::notifyDiscard)
            .setPositiveButton(buttonPositive, ::notifyConfirm)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only replace a listener when the host actually implements it
        activity.let {
            (it as? DiscardListener)?.let { listener -> discardListener = listener }
            (it as? ConfirmListener)?.let { listener -> confirmListener = listener }
        }
        // The parent fragment is checked after the activity, so when both implement a listener
        // interface the parent fragment's listener is the one kept.
        parentFragment.let {
            (it as? DiscardListener)?.let { listener -> discardListener = listener }
            (it as? ConfirmListener)?.let { listener -> confirmListener = listener }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        confirmListener = null
        discardListener = null
    }

    companion object
}
