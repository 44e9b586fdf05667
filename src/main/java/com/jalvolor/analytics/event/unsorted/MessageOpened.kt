/*
 * Builds the payload for the "message.opened" key passed to BaseEvent: read state, context and
 * thread size, plus a "linked_to" list that is derived once, at construction, from an optional
 * deal id and the thread parties.
 */
package com.jalvolor.analytics.event.unsorted

import app.email.EmailThreadParties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class MessageOpened(
    @Expose
    @SerializedName("is_unread")
    private val isUnread: Boolean? = null,
    @Expose
    @SerializedName("context")
    private val context: String,
    @Expose
    @SerializedName("nr_of_messages_in_thread")
    private val nrOfMessagesInThread: Int? = null,
    private val dealId: Long? = null,
    private val parties: EmailThreadParties? = null
) : BaseEvent("message.opened") {
    /**
     * dealId and parties feed only this list. For example, dealId 7 with a To entry but no Cc
     * entry gives [deal, person], and nothing set gives [none].
     */
    @Expose
    @SerializedName("linked_to")
    private val linkedTo = mutableListOf<String>().apply {
        // Add linked items dynamically
        if (dealId != null) add("deal")
        if (parties?.hasToEntry() == true) add("person")
        if (parties?.hasCcEntry() == true) add("organization")
        // If empty, default to "none"
        if (isEmpty()) add("none")
    }

    /**
     * A constant, so every instance reports "mail".
     */
    @Expose
    @SerializedName("type")
    private val type = "mail"

}
