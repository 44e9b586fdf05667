/*
 * Defines the message.delete_action_triggered event, which carries a single is_deleted flag that
 * the caller supplies at construction.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

public class MessageDeleteActionTriggered(
        @Expose @SerializedName("is_deleted") private val isDeleted: Boolean
) : BaseEvent(EVENT_NAME) {

    companion object {
        private val EVENT_NAME = "message.delete_action_triggered"
    }
}
