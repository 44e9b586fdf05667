/*
 * Defines an analytics event with no payload fields, named login.seen.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

public class LoginSeen : BaseEvent(EVENT_NAME) {

    companion object {
        private val EVENT_NAME = "login.seen"
    }
}
