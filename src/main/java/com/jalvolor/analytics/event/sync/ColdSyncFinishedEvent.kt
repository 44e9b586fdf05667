/*
 * Cold sync completion event; Gson writes the sync source and its duration under the keys source
 * and duration.
 */
package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ColdSyncFinishedEvent(
    @Expose @SerializedName("source")
    private val source: String,
    @Expose @SerializedName("duration")
    private val duration: Long,
) : BaseEvent("cold_sync.finished")
