/*
 * Event for opening the call-summary list, reporting how many activities it holds as the JSON key
 * activities_count.
 */
package com.jalvolor.analytics.event.callsummary

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class CallSummaryListOpened(activitiesCount: Int) : BaseEvent(name = "call_summary_list.opened") {
    @Expose
    @SerializedName("activities_count")
    private val activitiesCount: Int = activitiesCount
}
