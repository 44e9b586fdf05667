/*
 * Defines the list_swipe_action.triggered event, which records a caller-supplied context and the
 * string value of a ListSwipeAction.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.analytics.event.ListSwipeAction

class ListSwipeActionTriggered(
        swipeAction: ListSwipeAction,
        @Expose @SerializedName("context") private val context: String
) : BaseEvent(EVENT_NAME) {
    @Expose private val action: String = swipeAction.value
}

private const val EVENT_NAME = "list_swipe_action.triggered"
