/*
 * Analytics event named link_a_deal.opened, with no properties of its own.
 */
package com.jalvolor.analytics.event.link

import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "link_a_deal.opened"

internal class LinkADealOpened : BaseEvent(name = EVENT_NAME)
