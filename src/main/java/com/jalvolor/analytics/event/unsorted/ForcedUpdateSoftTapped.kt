/*
 * Defines an event carrying one caller-supplied action string, which Gson writes under the JSON
 * key action next to whatever BaseEvent serializes.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

public class ForcedUpdateSoftTapped(
        @Expose @SerializedName("action") private val action: String
) : BaseEvent(EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "forced_update_soft_cta.tapped"
    }
}
