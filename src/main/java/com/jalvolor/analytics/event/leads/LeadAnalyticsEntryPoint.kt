/*
 * Lists the screens a lead analytics event can be sent from.
 */
package com.jalvolor.analytics.event.leads

enum class LeadAnalyticsEntryPoint {
    LEAD_LIST,
    LEAD_DETAILS,
}
