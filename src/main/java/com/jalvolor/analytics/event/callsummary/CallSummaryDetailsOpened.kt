/*
 * Event for opening call-summary details; Gson writes its single context string under the field
 * name context.
 */
package com.jalvolor.analytics.event.callsummary

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class CallSummaryDetailsOpened(context: String) : BaseEvent(name = "call_summary_details.opened") {
    @Expose
    private val context: String = context
}
