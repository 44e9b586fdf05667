/*
 * Event whose exposed tag starts as null; its protected constructor passes null for both BaseEvent
 * arguments.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class AnimationSeen protected constructor() : BaseEvent(null, null) {

    @SerializedName("tag")
    @Expose
    private var tag: String? = null

}
