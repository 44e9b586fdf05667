package com.jalvolor.analytics.event.feature_capping

import com.jalvolor.analytics.event.BaseEvent

/**
 * Private to this file, since another EVENT_NAME exists in this package.
 */
private const val EVENT_NAME = "deals_limit_message.dismissed"

/**
 * Tracked when the user dismisses the deals limit message.
 */
class DealsLimitMessageDismissedEvent : BaseEvent(EVENT_NAME)
