/*
 * Public analytics event usage_data_status_consent.open with no extra properties.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class UsageDataStatusConsentOpen :
    BaseEvent("usage_data_status_consent.open")
