/*
 * Analytics event for a changed deal details view, with the new value sent as "new_value".
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class DealDetailsViewChanged : BaseEvent() {
    @Expose
    @SerializedName("new_value")
    private var newValue: String? = null
    private var position: Int = 0
}
