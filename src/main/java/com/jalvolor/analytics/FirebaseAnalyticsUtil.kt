package com.jalvolor.analytics

import analytics.AnalyticsTracker

/**
 * The screen-view and Firebase event tracker (FirebaseAnalyticsTracker) under the name its
 * injecting callers use.
 */
typealias FirebaseAnalyticsUtil = AnalyticsTracker
