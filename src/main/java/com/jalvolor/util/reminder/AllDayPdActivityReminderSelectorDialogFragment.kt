/*
 * Shows a single-choice dialog that lists every AllDayActivityReminderOption by title with the
 * stored preference checked, and saves a new pick to SharedSessionPrefs by its ordinal. The
 * hosting Context must implement Callback. onAttach casts it, and the click handler calls it only
 * when the pick differs from the option read when the dialog was built. show() creates the
 * fragment and displays it under its class-name tag.
 */
package com.jalvolor.util.reminder

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import org.kodein.di.instance
import reminders.AllDayActivityReminderOption
import session.SessionTools
import strings.Strings

class AllDayPdActivityReminderSelectorDialogFragment : BaseDialogFragment() {

    /**
     * Set in onAttach; the cast there throws ClassCastException if the host context does not
     * implement Callback.
     */
    private lateinit var callback: Callback

    private val sharedSessionPrefs: SharedSessionPrefs by instance<SharedSessionPrefs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val selectedItem = AllDayActivityReminderOption.fromValue(sharedSessionPrefs.allDayActivityReminder())

        // The option's ordinal is its position in values(), the same order used to build
        // allOptions, so it serves as the checked row index.
        val journeysListAdapter = selectedItem.ordinal

        val allDayActivityReminderOptions = AllDayActivityReminderOption.values()

        val allOptions = Array<CharSequence>(allDayActivityReminderOptions.size) {
            allDayActivityReminderOptions[it].getTitle(requireContext())
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setSingleChoiceItems(allOptions, journeysListAdapter) { dialog, selectedOptionInt ->
                val selectedReminder = AllDayActivityReminderOption.values()[selectedOptionInt]

                // Compared with the option read when the dialog was created, so tapping the
                // already-checked row only dismisses, without saving or calling back.
                if (selectedReminder != selectedItem) {
                    sharedSessionPrefs.saveAllDayActivityReminder(selectedReminder.ordinal)
                    callback.onAllDayActivityReminderChanged()
                }
                dialog.dismiss()
            }
            .setTitle(Strings.all_day_activity_reminder_title)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as Callback
    }

    interface Callback {
        fun onAllDayActivityReminderChanged()
    }

    companion object {

        private val TAG = AllDayPdActivityReminderSelectorDialogFragment::class.java.simpleName

        /**
         * The host of fragmentManager must implement Callback, because onAttach casts its context
         * to it.
         */
        fun show(session: SessionTools, fragmentManager: FragmentManager) {
            val args = Bundle()
            args.putString("SESSION_ID", session.sessionId)

            val dialog = AllDayPdActivityReminderSelectorDialogFragment()
            dialog.arguments = args
            dialog.show(fragmentManager, TAG)
        }
    }
}
