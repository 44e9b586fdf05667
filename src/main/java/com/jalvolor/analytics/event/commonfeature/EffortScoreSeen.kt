/*
 * Event for a customer effort survey being shown, identified only by its tag string.
 */
package com.jalvolor.analytics.event.commonfeature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class EffortScoreSeen(tag: String) : BaseEvent(name = "customer_effort_score.seen") {

    @Expose
    @SerializedName("tag")
    private val tag: String = tag
}
