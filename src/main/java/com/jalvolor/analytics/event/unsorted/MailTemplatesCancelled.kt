/*
 * Defines an analytics event with no payload fields, named mail_templates.cancelled.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

public class MailTemplatesCancelled : BaseEvent(EVENT_NAME) {

    companion object {
        private val EVENT_NAME = "mail_templates.cancelled"
    }
}
