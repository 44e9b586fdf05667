/*
 * Maps each place a link can come from to the string kept in its value property.
 */
package com.jalvolor.analytics.event.callsummary

enum class LinkSource(val value: String) {
    CALL_SUMMARY("callSummary"),
    ACTIVITY("activityDetails"),
    DEAL_EDIT("dealEdit"),
    DEAL_DETAILS("dealDetails"),
    CUSTOM_FIELD("customField"),
    QUICK_ACTION("quickAction"),
    CALL_SUMMARY_QUICK_ACTION("CallSummaryQuickAction"),
    PERSON_ACTIVITY("contactDetails"),
}
