/*
 * Analytics event named link_a_deal_or_lead.opened, with no properties of its own.
 */
package com.jalvolor.analytics.event.link

import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "link_a_deal_or_lead.opened"

internal class LinkADealOrLeadOpened : BaseEvent(name = EVENT_NAME)
