package com.jalvolor.analytics.event.activity

import com.jalvolor.analytics.event.BaseEvent

/**
 * The activity_filter.applied event is triggered when an activity filter is applied.
 */
class ActivityFilterApplied : BaseEvent("activity_filter.applied")
