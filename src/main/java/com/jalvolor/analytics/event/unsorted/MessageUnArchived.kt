/*
 * Event with no payload; it passes only "message.unarchived" to BaseEvent.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class MessageUnArchived : BaseEvent("message.unarchived")
