/*
 * Analytics event marking that push handling finished, with an optional type string sent as
 * "type".
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class PushHandlingFinished : BaseEvent() {
    @Expose
    @SerializedName("type")
    private var type: String? = null
}
