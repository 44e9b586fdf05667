/*
 * Defines an analytics event with no payload fields, named forced_update_soft.seen.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class ForcedUpdateSoftSeen : BaseEvent(EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "forced_update_soft.seen"
    }
}
