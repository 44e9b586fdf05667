/*
 * Event named link_to.opened that carries the context and type strings exactly as the caller
 * passes them.
 */
package com.jalvolor.analytics.event.link

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "link_to.opened"

class LinkToOpened(
    @Expose private val context: String,
    @Expose private val type: String,
) : BaseEvent(name = EVENT_NAME)
