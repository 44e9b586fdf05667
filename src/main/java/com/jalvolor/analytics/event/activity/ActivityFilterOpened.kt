package com.jalvolor.analytics.event.activity

import com.jalvolor.analytics.event.BaseEvent

/**
 * The activity_filter.opened event is triggered when the activity filters are opened.
 */
class ActivityFilterOpened : BaseEvent("activity_filter.opened")
