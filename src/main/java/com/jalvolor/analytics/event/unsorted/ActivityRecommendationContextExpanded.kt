/*
 * Payload-free event sent under the name activity_recommendation_context.expanded.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class ActivityRecommendationContextExpanded : BaseEvent("activity_recommendation_context.expanded")
