/*
 * Payload-free event carrying only the call.ended name.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class CallEnded :
    BaseEvent(name = "call.ended")
