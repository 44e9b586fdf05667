/*
 * Pairs each call-summary context constant with the display string held in its value property.
 */
package com.jalvolor.analytics.event.callsummary

enum class CallSummaryContext(val value: String) {
    AUTOMATIC("Automatic"),
    CALL_SUMMARY_LIST("CallSummaryList")
}
