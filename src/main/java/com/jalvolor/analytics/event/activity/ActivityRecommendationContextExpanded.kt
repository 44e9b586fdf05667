package com.jalvolor.analytics.event.activity

import com.jalvolor.analytics.event.BaseEvent

/**
 * The activity_recommendation_context.expanded event is triggered when the user has expanded the activity recommendation context.
 */
class ActivityRecommendationContextExpanded : BaseEvent("activity_recommendation_context.expanded")
