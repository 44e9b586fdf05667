/*
 * Payload-free event carrying only the caller_notification.dismissed name.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class CallerNotificationDismissed :
    BaseEvent(name = "caller_notification.dismissed")
