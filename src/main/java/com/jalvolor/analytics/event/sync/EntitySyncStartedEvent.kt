/*
 * Analytics event for a starting entity sync, sending the entity type, sync type and config under
 * snake_case keys.
 */
package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Private to this file, so it does not clash with the finished event's constant of the same name.
 */
private const val EVENT_NAME = "entity_sync.started"

class EntitySyncStartedEvent(
    @Expose
    @SerializedName("entity_type")
    private val entityType: String,
    @Expose
    @SerializedName("sync_type")
    private val syncType: String,
    @Expose
    @SerializedName("config")
    private val config: String
) : BaseEvent(EVENT_NAME)
