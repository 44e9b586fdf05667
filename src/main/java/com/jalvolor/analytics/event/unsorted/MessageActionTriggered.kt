/*
 * Defines the message_action.triggered event, which records an action type string and whether the
 * action covered the full thread. Three public action-name constants are declared alongside it.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

const val FORWARD = "forward"
const val REPLY = "reply"
/**
 * Unlike the other two values, this one contains a space rather than an underscore.
 */
const val REPLY_ALL = "reply all"

public class MessageActionTriggered(
        @Expose @SerializedName("action_type") private val actionType: String,
        @Expose @SerializedName("is_for_full_thread") private val isForFullThread: Boolean
) : BaseEvent(EVENT_NAME) {

    companion object {
        private val EVENT_NAME = "message_action.triggered"
    }
}
