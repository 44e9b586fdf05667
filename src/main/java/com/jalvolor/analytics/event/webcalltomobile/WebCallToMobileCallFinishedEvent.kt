package com.jalvolor.analytics.event.webcalltomobile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * File-private, so sibling event files can reuse the constant name EVENT_NAME without clashing.
 */
private const val EVENT_NAME = "web_to_mobile.call_finished"

/**
 * This event is sent when call initialised from web app through mobile phone is finished.
 *
 * @param duration Time duration since the call has started.
 */
class WebCallToMobileCallFinishedEvent(
    @Expose @SerializedName("duration") private val duration: Int
) : BaseEvent(EVENT_NAME)
