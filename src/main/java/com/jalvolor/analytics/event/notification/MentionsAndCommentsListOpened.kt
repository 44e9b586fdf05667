/*
 * Event for the mentions and comments list, with a notification count and a source; source has no
 * Gson annotations, so the exposed sourceValue copy made at construction carries the source key,
 * while data class equality and copy use the constructor values.
 */
package com.jalvolor.analytics.event.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "mention_comment_notification_list.opened"

data class MentionsAndCommentsListOpened(
    @SerializedName("notifications_count")
    @Expose
    private val notificationsCount: Int,

    private val source: String,

    ) : BaseEvent(name = EVENT_NAME) {

    // serialized copy of source
    @SerializedName("source")
    @Expose
    private val sourceValue = source
}
