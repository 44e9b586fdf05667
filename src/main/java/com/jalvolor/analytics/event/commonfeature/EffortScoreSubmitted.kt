/*
 * Event for a rated customer effort survey, sending tag, numeric rating value and an optional
 * label. Its event name is customer_effort_score.rated.
 */
package com.jalvolor.analytics.event.commonfeature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class EffortScoreSubmitted(tag: String, value : Int, label : String?) : BaseEvent(name = "customer_effort_score.rated") {

    @Expose
    @SerializedName("tag")
    private val tag: String = tag

    @Expose
    @SerializedName("value")
    private val value: Int = value

    /**
     * May be null; by Gson's default the label key is then left out.
     */
    @Expose
    @SerializedName("label")
    private val label: String? = label
}
