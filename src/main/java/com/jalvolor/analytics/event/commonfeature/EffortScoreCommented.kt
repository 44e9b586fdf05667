/*
 * Event for a comment left in a customer effort survey, identified by tag. The comment itself may
 * be null.
 */
package com.jalvolor.analytics.event.commonfeature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class EffortScoreCommented(tag: String, comment : String?) : BaseEvent(name = "customer_effort_score.commented") {

    @Expose
    @SerializedName("tag")
    private val tag: String = tag

    /**
     * Nullable; Gson omits null fields unless serializeNulls is enabled, so a null comment can
     * leave the key out.
     */
    @Expose
    @SerializedName("comment")
    private val comment: String? = comment
}
