/*
 * Builds the message.linked_to_deal event from a deal's status and three flags, and reduces them
 * to a single deal_type string taken from DealLinkedType. Only isArchived and the derived dealType
 * carry @Expose; the other constructor properties only feed the derivation.
 */
package com.jalvolor.analytics.event.link

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.DealStatus

private const val EVENT_NAME = "message.linked_to_deal"

class MessageLinkedToDeal(
    private val dealStatus: DealStatus,
    private val isNew: Boolean,
    @Expose @SerializedName("is_archived") private val isArchived: Boolean,
    private val isFromSuggestions: Boolean
) : BaseEvent(name = EVENT_NAME) {

    /**
     * Computed once at construction. The call works because constructor properties are assigned
     * before this body initializer runs.
     */
    @Expose
    @SerializedName("deal_type")
    private val dealType: String = resolveDealType()

    private fun resolveDealType() : String {
        // isNew outranks isFromSuggestions, which outranks status. If both flags are true the
        // result is new; if both are false and the status is WON the result is won; any status
        // other than OPEN, WON or LOST falls back to open.
        return when {
            isNew -> DealLinkedType.NEW
            isFromSuggestions -> DealLinkedType.SUGGESTED
            else -> when (dealStatus) {
                DealStatus.OPEN -> DealLinkedType.OPEN
                DealStatus.WON -> DealLinkedType.WON
                DealStatus.LOST -> DealLinkedType.LOST
                else -> DealLinkedType.OPEN
            }
        }.value
    }
}
