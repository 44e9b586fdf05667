package com.jalvolor.analytics

import analytics.AnalyticsFacade

/**
 * The analytics facade under the name most of its callers import.
 */
typealias AnalyticsManager = AnalyticsFacade
