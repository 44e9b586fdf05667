/*
 * Payload for a tapped coachmark, carrying a count and a tag; the no-argument constructor leaves
 * them at 0 and null until something sets them.
 */
package com.jalvolor.analytics.event.unsorted

import androidx.annotation.VisibleForTesting
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
class CoachmarkTapped @VisibleForTesting protected constructor() :
    BaseEvent(null, null) {

    /**
     * Starts at 0, so it is sent as 0 when it is never assigned.
     */
    @Expose
    @SerializedName("count")
    private var count: Int = 0

    @Expose
    @SerializedName("tag")
    private var tag: String? = null
}
