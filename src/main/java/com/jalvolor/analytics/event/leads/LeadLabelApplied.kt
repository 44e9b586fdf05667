/*
 * Records label selection changes on one lead as selected and unselected counts, plus the context.
 */
package com.jalvolor.analytics.event.leads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Same name as LeadLabelUpdated, but this event sends lead_id and selection counts instead of old
 * and new counts.
 */
private const val EVENT_NAME = "lead.label_applied"

data class LeadLabelApplied(
    @Expose
    @SerializedName("lead_id")
    private val leadId: String,
    @Expose
    @SerializedName("selected_count")
    private val selectedCount: Int,
    @Expose
    @SerializedName("unselected_count")
    private val unSelectedCount: Int,
    @Expose
    @SerializedName("context")
    private val context: String,
) : BaseEvent(EVENT_NAME)
