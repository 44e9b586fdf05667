/*
 * Defines the mail_deal_or_lead_link.removed event, which carries one is_archived flag supplied by
 * the caller.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class MailDealOrLeadLinkRemoved(
        @Expose @SerializedName("is_archived") private val isArchived: Boolean
) : BaseEvent(EVENT_NAME)

/**
 * Private to this file, so it does not conflict with same-named constants elsewhere in the
 * package.
 */
private const val EVENT_NAME = "mail_deal_or_lead_link.removed"
