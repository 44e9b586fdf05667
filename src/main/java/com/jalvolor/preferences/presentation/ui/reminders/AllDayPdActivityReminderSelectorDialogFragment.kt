/*
 * Lets the user pick an all-day reminder option from a single-choice dialog and saves the choice
 * in session preferences. The stored value is read when the dialog is created, and its ordinal
 * selects the preselected row. A different pick is written back and reported to the host through
 * Callback. The host must implement Callback because onAttach casts the context to it. The
 * companion show method builds and displays the fragment.
 */
package com.jalvolor.preferences.presentation.ui.reminders

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import reminders.DateReminderOption
import dialogs.AlertDialogBuilder
import app.resources3.ResourceIds
import org.kodein.di.instance
import app.session.SessionDependencies

class AllDayPdActivityReminderSelectorDialogFragment : BaseDialogFragment() {

    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    /**
     * Assigned in onAttach, which runs before onCreateDialog, so the click handler can use it.
     */
    private lateinit var callback: Callback

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val currentReminder = DateReminderOption.fromValue(sharedSessionPrefs.allDayActivityReminderOption)
        val reminderPosition = currentReminder.ordinal

        // Titles follow values() order, so the clicked index maps straight back to
        // values()[which].
        val reminders = arrayOfNulls<CharSequence>(DateReminderOption.values().size)
        for (i in reminders.indices) {
            reminders[i] = DateReminderOption.values()[i].getTitle(requireContext())
        }
        val alert = AlertDialogBuilder(requireContext())
            .setSingleChoiceItems(
                reminders,
                reminderPosition
            ) { dialog: DialogInterface, which: Int ->
                val pickedReminder = DateReminderOption.values()[which]
                // This compares against the option captured when the dialog was built; picking the
                // already selected row only dismisses, with no write and no callback.
                if (pickedReminder !== currentReminder) {
                    // The choice is saved as its ordinal, so the saved number depends on the
                    // declaration order of the enum constants.
                    sharedSessionPrefs.allDayActivityReminderOption = pickedReminder.ordinal
                    callback.onAllDayReminderSelected()
                }
                dialog.dismiss()
            }
        alert.setTitle(ResourceIds.allDayReminderDialogTitle)

        return alert.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host context does not implement Callback, this cast throws ClassCastException.
        callback = context as Callback
    }

    interface Callback {
        fun onAllDayReminderSelected()
    }

    companion object {

        private val TAG = AllDayPdActivityReminderSelectorDialogFragment::class.java.simpleName

        fun show(
            session: SessionDependencies,
            fragmentManager: FragmentManager
        ) {
            val args = Bundle()
            args.putString(
                "SESSION_ID",
                session.sessionId
            )

            val fragment = AllDayPdActivityReminderSelectorDialogFragment()
            fragment.arguments = args
            // The simple class name is used as the fragment tag.
            fragment.show(fragmentManager, TAG)
        }
    }
}
