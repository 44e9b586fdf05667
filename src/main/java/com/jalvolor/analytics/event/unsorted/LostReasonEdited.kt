/*
 * Defines an analytics event with no payload fields, named lost_reason.edited.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

public class LostReasonEdited : BaseEvent(EVENT_NAME) {

    companion object {
        private val EVENT_NAME = "lost_reason.edited"
    }
}
