/*
 * Defines the manual_sync.triggered event, which carries one caller-supplied method string
 * serialized under the key method.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

public class ManualSyncTriggered(
        @Expose @SerializedName("method") private val method: String
) : BaseEvent(EVENT_NAME) {

    companion object {
        private val EVENT_NAME = "manual_sync.triggered"
    }
}
