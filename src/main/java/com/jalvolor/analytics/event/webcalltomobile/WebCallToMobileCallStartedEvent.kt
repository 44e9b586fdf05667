package com.jalvolor.analytics.event.webcalltomobile

import com.jalvolor.analytics.event.BaseEvent

/**
 * File-private name for the started event, kept apart from the finished event.
 */
private const val EVENT_NAME = "web_to_mobile.call_started"

/**
 * This event is sent before the phone call initiated from web app should be started through mobile device.
 * Event properties do not have any fields.
 */
class WebCallToMobileCallStartedEvent() : BaseEvent(EVENT_NAME)
