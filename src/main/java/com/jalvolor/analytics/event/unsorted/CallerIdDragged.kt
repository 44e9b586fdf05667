/*
 * Caller ID drag event with start, end and height integers, each keyed by its field name.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class CallerIdDragged(
    @Expose
    private val start: Int,
    @Expose
    private val end: Int,
    @Expose
    private val height: Int,
) : BaseEvent(name = "caller_id.dragged")
