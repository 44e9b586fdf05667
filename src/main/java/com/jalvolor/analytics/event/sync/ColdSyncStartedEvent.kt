/*
 * Cold sync start event; Gson writes the sync source under the key source.
 */
package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ColdSyncStartedEvent(
    @Expose @SerializedName("source")
    private val source: String,
) : BaseEvent("cold_sync.started")
