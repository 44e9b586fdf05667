/*
 * Builds the message.linked_to_lead event. It collapses the isNew and isFromSuggestions flags into
 * one lead_type string from LeadLinkedType and keeps the exposed isArchived next to it.
 */
package com.jalvolor.analytics.event.link

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "message.linked_to_lead"

internal class MessageLinkedToLead(
    private val isNew: Boolean,
    @Expose @SerializedName("is_archived") private val isArchived: Boolean,
    private val isFromSuggestions: Boolean
) : BaseEvent(name = EVENT_NAME) {

    @SerializedName("lead_type")
    @Expose
    private val leadType: String = resolveLeadType()

    private fun resolveLeadType(): String {
        // isNew is checked first, so true for both flags gives new. With both flags false the
        // result is open, because no status is consulted here.
        return when {
            isNew -> LeadLinkedType.NEW
            isFromSuggestions -> LeadLinkedType.SUGGESTED
            else -> LeadLinkedType.OPEN
        }.value
    }
}
