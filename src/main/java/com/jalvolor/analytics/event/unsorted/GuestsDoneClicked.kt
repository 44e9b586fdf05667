/*
 * Defines an analytics event with no payload fields, named guests_done.clicked.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class GuestsDoneClicked : BaseEvent(EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "guests_done.clicked"
    }
}
