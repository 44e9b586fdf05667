/*
 * Periodic sync completion event; Gson writes its duration under the key duration, with no source
 * field.
 */
package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class PeriodicSyncFinishedEvent(
    @Expose @SerializedName("duration")
    private val duration: Long,
) : BaseEvent("periodic_sync.finished")
