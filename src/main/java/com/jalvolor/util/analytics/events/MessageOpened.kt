/*
 * Analytics event for an opened message. The exposed fields carry the message kind, unread state,
 * context and thread size. dealId and parties have no @Expose and only feed the derived linkedTo
 * list.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import fk.LinkedParties

class MessageOpened(
    @Expose
    private val type: String = "mail",

    @Expose
    private val isUnread: Boolean? = null,

    @Expose
    private val context: String,

    @Expose
    private val nrOfMessagesInThread: Int? = null,

    private val dealId: Long? = null,

    private val parties: LinkedParties? = null
) : BaseEvent() {

    @Expose
    private val linkedTo: List<String> = buildLinkedTo()

    /**
     * Labels are added in a fixed order: deal, person, organization. For example, a dealId plus
     * parties with only a person gives [deal, person], and nothing linked gives [none].
     */
    private fun buildLinkedTo(): List<String> {
        val deal = if (dealId != null) "deal" else null
        val person = if (parties?.hasPerson == true) "person" else null
        val organization = if (parties?.hasOrganization == true) "organization" else null
        val items = listOfNotNull(deal, person, organization)
        return if (items.isEmpty()) {
            listOf("none")
        } else {
            items
        }
    }

}
