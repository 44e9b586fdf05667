package com.jalvolor.analytics.event.leads

import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "lead.deleted"

class LeadDeleted : BaseEvent(EVENT_NAME)
