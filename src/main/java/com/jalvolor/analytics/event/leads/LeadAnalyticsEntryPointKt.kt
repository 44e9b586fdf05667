/*
 * Maps an entry point to its analytics string; a null entry point maps to an empty string.
 */
@file:JvmName("LeadAnalyticsEntryPointKt")

package com.jalvolor.analytics.event.leads

fun LeadAnalyticsEntryPoint?.toAnalyticsValue() =
    when (this) {
        LeadAnalyticsEntryPoint.LEAD_LIST -> "lead_list"
        LeadAnalyticsEntryPoint.LEAD_DETAILS -> "lead_details"
        else -> ""
    }
