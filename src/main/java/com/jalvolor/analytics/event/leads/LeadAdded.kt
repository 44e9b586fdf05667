/*
 * Builds the lead.added event from a Lead and caller-supplied counts. The Lead itself is not
 * exposed; at construction it is reduced to four exposed summary fields covering visibility,
 * linked contacts, value and labels.
 */
package com.jalvolor.analytics.event.leads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import app.lead2.Lead

private const val EVENT_NAME = "lead.added"

/**
 * Numeric visibleTo codes recognised by the visibility label mapping below; any other code gets no
 * label.
 */
private const val VISIBLE_TO_OWNER_ONLY = 1
private const val VISIBLE_TO_OWNER_VISIBILITY_GROUP = 3
private const val VISIBLE_TO_OWNER_VISIBILITY_GROUP_AND_SUBGROUPS = 5
private const val VISIBLE_TO_ENTIRE_COMPANY = 7

data class LeadAdded(
    @Expose
    @SerializedName("context")
    private val context: String,
    @Expose
    @SerializedName("custom_field_count")
    private val customFieldCount: Int,
    @Expose
    @SerializedName("filled_custom_field_count")
    private val filledCustomFieldCount: Int,
    private val lead: Lead,
) : BaseEvent(EVENT_NAME) {

    /**
     * Any code outside the four constants, for example 2, yields an empty label.
     */
    @Expose
    @SerializedName("visibility_label")
    private val visibilityLabel: String = when (lead.visibleTo) {
        VISIBLE_TO_OWNER_ONLY -> "owner only"
        VISIBLE_TO_OWNER_VISIBILITY_GROUP -> "owner's visibility group"
        VISIBLE_TO_OWNER_VISIBILITY_GROUP_AND_SUBGROUPS -> "owner's visibility group and groups below"
        VISIBLE_TO_ENTIRE_COMPANY -> "entire company"
        else -> ""
    }

    /**
     * A lead with a person and no organization gives ["person"]; with neither, the list is empty.
     */
    @Expose
    @SerializedName("linked_to")
    private val linkedTo: List<String> = listOfNotNull(
        if (lead.person != null) "person" else null,
        if (lead.organization != null) "organization" else null,
    )

    /**
     * False for a null amount or exactly 0.0; an amount of 12.5 gives true.
     */
    @Expose
    @SerializedName("has_value")
    private val hasValue: Boolean = !(lead.amount == null || lead.amount == 0.0)

    /**
     * False when labelIds is null or an empty list.
     */
    @Expose
    @SerializedName("has_label")
    private val hasLabel: Boolean = !lead.labelIds.isNullOrEmpty()
}
