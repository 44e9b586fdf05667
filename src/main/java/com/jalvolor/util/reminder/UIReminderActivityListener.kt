package com.jalvolor.util.reminder

import app.activity5.Activity2 as Activity
import com.jalvolor.utils.ActivityCallback

/**
 * A simple [ActivityCallback] implementation,
 * that Marks given activity for reminder management.
 */
internal class UIReminderActivityListener(private val uiReminderManager: UIReminderManager) : ActivityCallback {
    /**
     * Each ready activity is rescheduled; any earlier reminder for the same localId is cancelled
     * first.
     */
    override fun onActivityReady(activity: Activity) {
        uiReminderManager.scheduleReminder(activity)
    }
}
