/*
 * Analytics event for a finished entity sync. It repeats the start event's entity type, sync type
 * and config, then adds the number of entities synced, the duration and both timestamps under
 * snake_case keys.
 */
package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "entity_sync.finished"

/**
 * Both timestamps arrive as preformatted strings. The duration is a plain Long whose unit is set
 * by the caller.
 */
class EntitySyncFinishedEvent(
    @Expose
    @SerializedName("entity_type")
    private val entityType: String,
    @Expose
    @SerializedName("sync_type")
    private val syncType: String,
    @Expose
    @SerializedName("config")
    private val config: String,
    @Expose
    @SerializedName("amount_of_entities_synced")
    private val amountOfEntitiesSynced: Long,
    @Expose
    @SerializedName("duration")
    private val duration: Long,
    @Expose
    @SerializedName("start_timestamp")
    private val startTimestamp: String,
    @Expose
    @SerializedName("end_timestamp")
    private val endTimestamp: String
) : BaseEvent(EVENT_NAME)
