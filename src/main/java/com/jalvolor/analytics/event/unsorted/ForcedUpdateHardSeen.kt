/*
 * Defines an analytics event with no payload fields, named forced_update_hard.seen.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class ForcedUpdateHardSeen : BaseEvent(EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "forced_update_hard.seen"
    }
}
