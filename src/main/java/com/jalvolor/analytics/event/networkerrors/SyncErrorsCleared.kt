/*
 * Payload-free event; only the fixed name passed to BaseEvent identifies it.
 */
package com.jalvolor.analytics.event.networkerrors

import com.jalvolor.analytics.event.BaseEvent

class SyncErrorsCleared :
    BaseEvent(name = "sync_errors.cleared")
