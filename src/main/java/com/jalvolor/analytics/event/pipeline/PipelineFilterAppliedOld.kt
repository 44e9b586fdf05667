/*
 * Analytics event named "pipeline_filter.applied" that sends the given filter type under
 * "filter_type".
 */
package com.jalvolor.analytics.event.pipeline

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class PipelineFilterAppliedOld
constructor(
    @Expose
    @SerializedName("filter_type")
    private val filterType : String
) : BaseEvent("pipeline_filter.applied") {

    // Suggested filter type values. The constructor takes any string and does not check it against
    // these.
    companion object {
        const val USER_TYPE = "User"
        const val TEAM_TYPE = "Team"
        const val EVERYONE_TYPE = "Everyone"
        const val PRIVATE_TYPE = "Private"
        const val PUBLIC_TYPE = "Public"
    }
}
