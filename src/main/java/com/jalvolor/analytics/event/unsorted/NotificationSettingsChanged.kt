/*
 * Event under "notification_settings.changed" with type and result strings, exposed without
 * @SerializedName.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class NotificationSettingsChanged(@Expose private val type: String, @Expose private val result: String) : BaseEvent("notification_settings.changed")
