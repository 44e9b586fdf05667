/*
 * Payload-free event carrying only the caller_id.shown name.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class CallerIdShown :
    BaseEvent(name = "caller_id.shown")
