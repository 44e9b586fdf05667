/*
 * Event with context and type strings plus the new flag, all marked @Expose for Gson.
 */
package com.jalvolor.analytics.event.callsummary

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class LinkToSelected(
    @Expose private val context: String,
    @Expose private val type: String,
    @Expose private val new: Boolean
) : BaseEvent()
