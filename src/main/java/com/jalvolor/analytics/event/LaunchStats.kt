/*
 * Builds the app.launched analytics event from how the app was opened, whether the user is signed
 * in, and any referrer campaign data. The referrer is read from the default shared preferences
 * when the event is constructed.
 */
package com.jalvolor.analytics.event

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LaunchStats(
    launchMethodType: LaunchMethodType,
    @Expose
    @field:SerializedName("signed_in")private val signedIn: Boolean,
    context: Context,
    ) :  BaseEvent(name = "app.launched")
{
    companion object {
        const val LAUNCH_MISSED_CALL_NOTIFICATION_EXTRA: String = "launch_from_missed_call_notification"
        const val LAUNCH_ACTIVITY_REMINDER_NOTIFICATION_EXTRA: String = "launch_from_activity_reminder_notification"
        /**
         * Must match the key the referrer was saved under, since campaignData reads it by this
         * exact name.
         */
        const val KEY_REFERRER: String = "referrer"
    }

    /**
     * The alias, not the constant name, goes into launch_method. Renaming a constant leaves the
     * payload unchanged, while editing an alias changes it.
     */
    enum class LaunchMethodType(val alias: String){
        Icon("Icon"),
        Deeplink("Deeplink"),
        CallerId("Caller ID Notification"),
        MissedCallNotification("Missed Call Notification"),
        ActivityReminderNotification("Activity Reminder Notification"),
        DealNotification("Deal Notification"),
        OrganizationNotification("Organization Notification"),
        PersonNotification("Person Notification"),
        LeadNotification("Lead Notification"),
        ActivityNotification("Activity Notification"),
        Note("Note"),
        WebToMobile("web_to_mobile"),
        SalesAssistantNotification("sales_assistant"),
        UnknownNotification("unknown_notification")
    }

    @Expose
    @field:SerializedName("launch_method")private val launchMethod: String = launchMethodType.alias

    /**
     * Null when nothing is stored under the referrer key.
     */
    @Expose
    @field:SerializedName("campaign_data")private val campaignData: String? =  PreferenceManager.getDefaultSharedPreferences(context).getString(
        KEY_REFERRER, null
    )
}
