/*
 * Names the screen or action that a link event came from, keyed by a camelCase value string that
 * differs from the constant name.
 */
package com.jalvolor.analytics.event.link

enum class LinkSource(val value: String) {
    CALL_SUMMARY("callSummary"),
    ACTIVITY("activityDetails"),
    DEAL_EDIT("dealEdit"),
    DEAL_DETAILS("dealDetails"),
    PERSON_EDIT("personEdit"),
    CUSTOM_FIELD("customField"),
    QUICK_ACTION("quickAction"),
    CALL_SUMMARY_QUICK_ACTION("CallSummaryQuickAction"),
    PERSON_ACTIVITY("contactDetails")
}
