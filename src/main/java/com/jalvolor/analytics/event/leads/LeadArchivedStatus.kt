/*
 * Reports a lead being archived or unarchived; one class serves both events, with isArchived
 * choosing which name is passed to BaseEvent.
 */
package com.jalvolor.analytics.event.leads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val ARCHIVED = "lead.archived"
private const val UNARCHIVED = "lead.unarchived"

data class LeadArchivedStatus(
    private val isArchived: Boolean,
    @Expose
    @SerializedName("lead_id")
    private val leadId: String,
    @Expose
    @SerializedName("lead_source")
    private val leadSource: String,
    @Expose
    @SerializedName("context")
    private val context: String,
) : BaseEvent(
    name = when (isArchived) {
        true -> ARCHIVED
        false -> UNARCHIVED
    }
)
