/*
 * Event named link_to.selected that carries the context and type strings plus a new flag, all
 * stored exactly as the caller passes them.
 */
package com.jalvolor.analytics.event.link

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "link_to.selected"

class LinkToSelected(
    @Expose private val context: String,
    @Expose private val type: String,
    @Expose private val new: Boolean,
) : BaseEvent(name = EVENT_NAME)
