package com.jalvolor.analytics.event.sync

import com.jalvolor.analytics.event.BaseEvent

/**
 * Tracks that periodic sync was started
 */
class PeriodicSyncStartedEvent : BaseEvent(EVENT_NAME)

/**
 * File-private. This event passes only its name and carries no properties.
 */
private const val EVENT_NAME = "periodic_sync.started"
