/*
 * Shows a Material alert asking the user to confirm. The positive button finishes the hosting
 * activity, and the negative button does nothing beyond closing the dialog.
 */
package com.jalvolor.util.confirmation

import android.content.DialogInterface
import android.os.Bundle
import android.app.Dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.jalvolor.R

class ConfirmationDialog : DialogFragment() {
    companion object {
        fun show(activity: FragmentActivity) {
            // The class name is used as the fragment tag. The manager does not check for an
            // existing tag, so each call adds another dialog.
            ConfirmationDialog().show(activity.supportFragmentManager,
                    ConfirmationDialog::class.java.getName())
        }
    }

    /**
     * A no-op listener, so cancelling leaves the activity open.
     */
    private val negativeListener: (DialogInterface, Int) -> Unit = { _, _ -> }

    // Confirming finishes the hosting activity
    private val positiveListener: (DialogInterface, Int) -> Unit = { _, _ ->
        activity?.finish()
    }

    /**
     * The dialog is rebuilt on every creation, including after recreation.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            MaterialAlertDialogBuilder(requireContext())
                    .setMessage(R.string.generic_confirmation_message)
                    .setPositiveButton(R.string.generic_confirmation_positive_button_title, positiveListener)
                    .setNegativeButton(R.string.generic_confirmation_negative_button_title, negativeListener)
                    .create()
}
