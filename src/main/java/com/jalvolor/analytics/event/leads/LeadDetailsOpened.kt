/*
 * Event for opening a lead's details, sending the lead id, the opening context and whether the
 * lead is archived.
 */
package com.jalvolor.analytics.event.leads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Public context strings, unlike the private event name, so code outside this file can reach them.
 */
const val CONTEXT_LEADS = "lead list"
const val CONTEXT_DEEP_LINK = "deep link"

private const val EVENT_NAME = "lead.details_opened"

data class LeadDetailsOpened(
    @Expose
    @SerializedName("lead_id")
    private var leadId: String,

    @Expose
    @SerializedName("context")
    private var context: String,

    @Expose
    @SerializedName("is_archived")
    private var isArchived: Boolean,
) : BaseEvent(EVENT_NAME)
