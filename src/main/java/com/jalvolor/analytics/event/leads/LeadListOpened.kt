/*
 * Records opening the leads list, with the inbox page, the context and an optional sort order.
 */
package com.jalvolor.analytics.event.leads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "leads_list.opened"

/**
 * inboxPage is a plain String rather than an InboxPage, and order is the only nullable field.
 */
data class LeadListOpened(
    @Expose
    @SerializedName("leads_inbox_page")
    private val inboxPage: String,
    @Expose
    @SerializedName("context")
    private val context: String,
    @Expose
    @SerializedName("order")
    private val order: String?,
) : BaseEvent(EVENT_NAME)
