/*
 * Payload-free event whose only data is the sync_errors.opened name.
 */
package com.jalvolor.analytics.event.networkerrors

import com.jalvolor.analytics.event.BaseEvent

class SyncErrorsOpened :
    BaseEvent(name = "sync_errors.opened")
