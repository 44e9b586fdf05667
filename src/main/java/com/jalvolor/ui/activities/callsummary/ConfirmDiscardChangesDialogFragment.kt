/*
 * Shows a two-button confirmation dialog and forwards the user's choice to optional listeners. The
 * message and button labels come as string resource ids in the fragment arguments, which must be
 * set before the dialog is built. onAttach finds the listeners on the host, and onDestroy clears
 * them.
 */
package com.jalvolor.ui.activities.callsummary

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder

/**
 * A dialog fragment displayed when the user tries to leave without saving the changes made
 */
class ConfirmDiscardChangesDialogFragment : DialogFragment() {

    /**
     * Listener used when the user decides to go back and continue editing
     */
    interface KeepEditingListener {
        fun onKeepEditing()
    }

    /**
     * Listener used when the user decides to discard changes and leave
     */
    interface DiscardChangesListener {
        fun onDiscardChanges()
    }

    private var keepEditingListener: KeepEditingListener? = null
    private var discardChangesListener: DiscardChangesListener? = null

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments fail here, when the dialog is built, not when the fragment is
        // constructed.
        val arguments = arguments ?: throw IllegalArgumentException("Arguments should be supplied")
        // getInt returns 0 for an absent key, so each of the three keys needs a valid resource id.
        val messageResId = arguments.getInt("CONTENT")
        val negativeButtonResId = arguments.getInt("BUTTON_LABEL_NEGATIVE")
        val positiveButtonResId = arguments.getInt("BUTTON_LABEL_POSITIVE")

        // The dialog closes on either button by default; with no listener attached, a click only
        // closes it.
        return AlertDialogBuilder(requireActivity())
            .setMessage(messageResId)
            .setNegativeButton(negativeButtonResId) { dialog, _ ->
                keepEditingListener?.onKeepEditing()
            }
            .setPositiveButton(positiveButtonResId) { dialog, _ ->
                discardChangesListener?.onDiscardChanges()
            }
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is KeepEditingListener) {
            keepEditingListener = activity as KeepEditingListener?
        }
        if (activity is DiscardChangesListener) {
            discardChangesListener = activity as DiscardChangesListener?
        }
        // Checked after the activity, so a parent fragment that implements an interface replaces
        // the activity as that listener.
        if (parentFragment is KeepEditingListener) {
            keepEditingListener = parentFragment as KeepEditingListener?
        }
        if (parentFragment is DiscardChangesListener) {
            discardChangesListener = parentFragment as DiscardChangesListener?
        }
    }

    /**
     * Dropping both references keeps the fragment from holding its host after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        discardChangesListener = null
        keepEditingListener = null
    }
}
