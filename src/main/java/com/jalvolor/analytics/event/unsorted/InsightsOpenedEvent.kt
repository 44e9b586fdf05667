/*
 * Defines the insights.opened event, which carries one caller-supplied context string that Gson
 * writes under the key context.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class InsightsOpenedEvent(
        @Expose @SerializedName("context") private val context: String
) : BaseEvent(EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "insights.opened"
    }
}
