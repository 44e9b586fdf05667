/*
 * Event under "send_usage_data_status.changed" that records the new opt-in state and where it came
 * from.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class SendUsageDataStatusChanged(enabled: Boolean, source: String) : BaseEvent("send_usage_data_status.changed") {
    /**
     * enabled is mapped at construction: true gives "OptedIn" and false gives "OptedOut".
     */
    @Expose @SerializedName("new_value")
    private val newValue: String = if (enabled) "OptedIn" else "OptedOut"

    /**
     * The source parameter is copied into a property, because a plain constructor parameter is not
     * a field and would not be serialized.
     */
    @Expose @SerializedName("source")
    private val sourceValue: String = source
}
