package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class FeedbackSubmitted(
    @Expose
    @SerializedName("rating_value")
    private val ratingValue: Int,
) : BaseEvent("feedback.submitted")
