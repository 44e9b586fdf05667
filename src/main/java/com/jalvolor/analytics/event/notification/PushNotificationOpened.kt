/*
 * Opened push notification event with a type string and a nullable card id, which Gson's defaults
 * leave out of the JSON when it is null.
 */
package com.jalvolor.analytics.event.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class PushNotificationOpened(
    @SerializedName("type")
    @Expose
    private val type: String,
    @SerializedName("sales_assistant_card_id")
    @Expose
    private val salesAssistantCardId: Int?
) : BaseEvent(name = "push_notification.opened")
