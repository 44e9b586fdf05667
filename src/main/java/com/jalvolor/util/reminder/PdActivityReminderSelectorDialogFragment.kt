/*
 * Shows a single-choice dialog that lists every ActivityReminderOption by title with the stored
 * preference checked, and saves a new pick to SharedSessionPrefs by its ordinal. The hosting
 * Context must implement Callback, which onAttach casts it to. A pick is compared against the
 * preference as re-read at click time, and only a real change is saved and reported. show() is the
 * entry point that creates the fragment and displays it under its class-name tag.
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
import reminders.ActivityReminderOption
import session.SessionTools
import strings.Strings

class PdActivityReminderSelectorDialogFragment : BaseDialogFragment() {

    /**
     * Set in onAttach; the cast there throws ClassCastException if the host context does not
     * implement Callback.
     */
    private lateinit var callback: Callback

    private val sharedSessionPrefs: SharedSessionPrefs by instance<SharedSessionPrefs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val selectedItem = ActivityReminderOption.fromValue(sharedSessionPrefs.activityReminder())

        // The ordinal matches the option's position in values(), the order allOptions follows, so
        // it works as the checked row index.
        val journeysListAdapter = selectedItem.ordinal

        val allActivityReminderOptions = ActivityReminderOption.values()

        val allOptions = Array<CharSequence>(allActivityReminderOptions.size) {
            // Titles use the hosting activity as their Context; requireActivity throws if the
            // fragment is not attached.
            allActivityReminderOptions[it].getTitle(requireActivity())
        }

        return MaterialAlertDialogBuilder(requireActivity())
            .setSingleChoiceItems(allOptions, journeysListAdapter) { dialog, selectedOptionInt ->
                val selectedReminder = ActivityReminderOption.values()[selectedOptionInt]

                // The preference is read again here rather than reusing selectedItem, so the check
                // reflects the stored value at the moment of the tap.
                if (selectedReminder != ActivityReminderOption.fromValue(sharedSessionPrefs.activityReminder())) {
                    sharedSessionPrefs.saveActivityReminder(selectedReminder.ordinal)
                    callback.onActivityReminderChanged()
                }
                dialog.dismiss()
            }
            .setTitle(Strings.activity_reminder_title)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as Callback
    }

    interface Callback {
        fun onActivityReminderChanged()
    }

    companion object {

        private val TAG = PdActivityReminderSelectorDialogFragment::class.java.simpleName

        /**
         * The host of fragmentManager must implement Callback, because onAttach casts its context
         * to it.
         */
        fun show(session: SessionTools, fragmentManager: FragmentManager) {
            val args = Bundle()
            args.putString("SESSION_ID", session.sessionId)

            val dialog = PdActivityReminderSelectorDialogFragment()
            dialog.arguments = args
            dialog.show(fragmentManager, TAG)
        }
    }
}
