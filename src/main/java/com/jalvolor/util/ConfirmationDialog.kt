/*
 * Shows a confirmation dialog whose positive button finishes the hosting activity and whose
 * negative button does nothing beyond the dialog closing itself.
 */
package com.jalvolor.util

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import app.resources3.ResourceIds

class ConfirmationDialog : DialogFragment() {

    companion object {
        /**
         * The class name serves as the fragment tag, so the dialog can be found by that name in
         * the activity's fragment manager.
         */
        fun show(activity: FragmentActivity) {
            ConfirmationDialog().show(
                activity.getSupportFragmentManager(),
                ConfirmationDialog::class.java.name
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialogBuilder(requireContext())
            .setMessage(ResourceIds.confirmationDialogMessage)
            .setPositiveButton(ResourceIds.confirmationDialogPositive) { dialog, id -> finishActivity(dialog, id) }
            .setNegativeButton(ResourceIds.confirmationDialogNegative) { dialog, id -> ignoreClick(dialog, id) }
            .create()
    }

    private fun ignoreClick(dialog: DialogInterface, id: Int) {}

    private fun finishActivity(dialog: DialogInterface, id: Int) {
        // If the fragment is no longer attached, activity is null and nothing is finished.
        activity?.finish()
    }
}
