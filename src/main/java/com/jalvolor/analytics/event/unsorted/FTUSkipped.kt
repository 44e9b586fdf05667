/*
 * Analytics event that sends an integer under "skipped_from", which defaults to 0.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class FTUSkipped : BaseEvent() {
    @Expose
    @SerializedName("skipped_from")
    private var skippedFrom: Int = 0
}
