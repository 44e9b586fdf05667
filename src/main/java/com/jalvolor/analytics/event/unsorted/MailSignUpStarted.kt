/*
 * Payload-free event built with BaseEvent's no-argument constructor.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class MailSignUpStarted : BaseEvent()
