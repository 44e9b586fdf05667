/*
 * Records use of a lead filter, turning the FilterType into its string before serialization.
 */
package com.jalvolor.analytics.event.leads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "lead_filter.used"

data class LeadFilterUsed(
    @Expose
    @SerializedName("context")
    private val context: String,
    private val filter: FilterType,
) : BaseEvent(EVENT_NAME) {

    /**
     * Only the string is exposed, not the enum itself; UNDEFINED yields an empty filter_type.
     */
    @Expose
    @SerializedName("filter_type")
    private val filterType = filter.value
}
