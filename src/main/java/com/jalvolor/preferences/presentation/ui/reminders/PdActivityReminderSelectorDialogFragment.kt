/*
 * Presents the date-time reminder options in a single-choice dialog and stores the picked option
 * in session preferences. The stored option is converted with fromValue, and its ordinal selects
 * the preselected row. Titles are built in values() order, so a clicked index maps straight back
 * to its constant. A changed choice is saved as its ordinal and reported through Callback, which
 * the host context must implement.
 */
package com.jalvolor.preferences.presentation.ui.reminders

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import reminders.DateTimeReminderOption
import dialogs.AlertDialogBuilder
import app.resources3.ResourceIds
import org.kodein.di.instance
import app.session.SessionDependencies

class PdActivityReminderSelectorDialogFragment : BaseDialogFragment() {

    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    /**
     * Set in onAttach before the dialog is created; the cast there throws ClassCastException if
     * the host lacks Callback.
     */
    private lateinit var callback: Callback

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val currentReminder = DateTimeReminderOption.fromValue(sharedSessionPrefs.activityReminderOption)
        val reminderPosition = currentReminder.ordinal

        val reminders = arrayOfNulls<CharSequence>(DateTimeReminderOption.values().size)
        for (i in reminders.indices) {
            // Titles are resolved with the hosting activity, so this must run while the fragment
            // is attached.
            reminders[i] = DateTimeReminderOption.values()[i].getTitle(requireActivity())
        }
        val alert = AlertDialogBuilder(requireActivity())
            .setSingleChoiceItems(
                reminders,
                reminderPosition
            ) { dialog: DialogInterface, which: Int ->
                val pickedReminder = DateTimeReminderOption.values()[which]
                // The preference is read again at click time rather than reusing currentReminder,
                // so the comparison uses the value saved at that moment.
                val oldDateTimeReminderOption: DateTimeReminderOption =
                    DateTimeReminderOption.fromValue(sharedSessionPrefs.activityReminderOption)
                // Picking the option that is already saved only dismisses, with no write and no
                // callback.
                if (pickedReminder !== oldDateTimeReminderOption) {
                    // Because the ordinal is stored, reordering the enum constants changes which
                    // option a saved number refers to.
                    sharedSessionPrefs.activityReminderOption = pickedReminder.ordinal
                    callback.onPdReminderSelected()
                }
                dialog.dismiss()
            }
        alert.setTitle(ResourceIds.reminderDialogTitle)
        return alert.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        callback = context as Callback
    }

    interface Callback {
        fun onPdReminderSelected()
    }

    companion object {

        private val TAG = PdActivityReminderSelectorDialogFragment::class.java.simpleName

        fun show(
            session: SessionDependencies,
            fragmentManager: FragmentManager
        ) {
            val args = Bundle()
            args.putString("SESSION_ID", session.sessionId)

            val fragment = PdActivityReminderSelectorDialogFragment()
            fragment.arguments = args
            // The simple class name serves as the fragment tag.
            fragment.show(fragmentManager, TAG)
        }
    }
}
