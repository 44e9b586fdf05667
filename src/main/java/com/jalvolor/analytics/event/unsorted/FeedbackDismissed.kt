package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class FeedbackDismissed : BaseEvent(
    "feedback.dismissed"
)
