/*
 * Defines a payload-free event that passes its fixed name, forced_update_hard_cta.tapped, to
 * BaseEvent.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

public class ForcedUpdateHardTapped : BaseEvent(EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "forced_update_hard_cta.tapped"
    }
}
