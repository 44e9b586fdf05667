/*
 * Applied pipeline filter event; the filterCriteria field is written under the filter_type key,
 * not under its own name.
 */
package com.jalvolor.analytics.event.pipeline

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class PipelineFilterApplied(
    @Expose
    @SerializedName("filter_type")
    private val filterCriteria: String
) : BaseEvent(name = "pipeline_filter.applied")
