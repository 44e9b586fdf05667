/*
 * Defines the list_swipe_action.completed event, whose payload is fixed rather than passed in.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ListSwipeActionCompleted : BaseEvent(EVENT_NAME) {
    /**
     * Every instance reports context "focus" and action "Reschedule", because neither value can be
     * set through the constructor.
     */
    @Expose @SerializedName("context") private val context: String = "focus"
    @Expose @SerializedName("action") private val action: String = "Reschedule"

    companion object {
        private const val EVENT_NAME = "list_swipe_action.completed"
    }
}
