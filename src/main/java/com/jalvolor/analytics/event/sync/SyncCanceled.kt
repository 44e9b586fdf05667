package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Tracks that sync was canceled with a given reason
 *
 * @param reason reason to cancel the sync
 */
class SyncCanceled(
    @SerializedName("reason")
    @Expose
    private val reason: String
) : BaseEvent(EVENT_NAME)

/**
 * File-private. SerializedName keeps the Gson key "reason" even if the field is renamed.
 */
private const val EVENT_NAME = "sync.canceled"
