/*
 * Analytics event with no payload, sent under the name "mail_deal_link.removed".
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "mail_deal_link.removed"

class MailDealLinkRemoved
constructor() : BaseEvent(EVENT_NAME)
