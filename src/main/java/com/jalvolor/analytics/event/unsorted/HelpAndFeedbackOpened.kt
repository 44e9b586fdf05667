/*
 * Defines an analytics event with no payload fields, named help_and_feedback.opened.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class HelpAndFeedbackOpened : BaseEvent(EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "help_and_feedback.opened"
    }
}
