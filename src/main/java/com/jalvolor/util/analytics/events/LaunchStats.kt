/*
 * Builds an analytics launch event that records how the app was opened, whether the user is signed
 * in and any stored referrer text. The Android Context is used only during construction to read
 * preferences and is not stored.
 */
package com.jalvolor.util.analytics.events

import android.content.Context
import android.preference.PreferenceManager

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class LaunchStats(
    launchMethodType: LaunchMethodType,
    @Expose private
    val signedIn: Boolean,
    context: Context
) : BaseEvent() {

    companion object {
        /**
         * These are public compile-time string constants that other code can refer to.
         */
        const val LAUNCH_MISSED_CALL_NOTIFICATION_EXTRA = "launch_from_missed_call_notification"
        const val LAUNCH_ACTIVITY_REMINDER_NOTIFICATION_EXTRA = "launch_from_activity_reminder_notification"
    }

    /**
     * Only alias is recorded, so CallerId is sent as "Caller ID Notification".
     */
    enum class LaunchMethodType(val alias: String) {
        Icon("Icon"),
        Deeplink("Deeplink"),
        CallerId("Caller ID Notification"),
        MissedCallNotification("Missed Call Notification"),
        ActivityReminderNotification("Activity Reminder Notification"),
        DealNotification("Deal Notification"),
        OrganizationNotification("Organization Notification"),
        ConversationNotification("Conversation Notification"),
        PersonNotification("Person Notification"),
        UnknownNotification("Unknown Notification")
    }

    @Expose
    private val launchMethod = launchMethodType.alias

    /**
     * This reads the "referrer" key from default shared preferences once, when the event is built.
     * It stays null if the key is absent.
     */
    @Expose
    private val campaignData = PreferenceManager.getDefaultSharedPreferences(context).getString("referrer", null)
}
