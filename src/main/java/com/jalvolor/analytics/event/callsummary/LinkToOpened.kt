/*
 * Event with a context string and a type string, both marked @Expose so Gson serializes them.
 */
package com.jalvolor.analytics.event.callsummary

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class LinkToOpened(
    @Expose private val context: String,
    @Expose private val type: String
) : BaseEvent()
