package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class FeedbackAction(
    @Expose
    @SerializedName("action_type")
    private val actionType: String,
) : BaseEvent("feedback_action.taken")
