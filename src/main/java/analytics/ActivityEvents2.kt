/*
 * Declares the call-summary screen events plus activity-creation cancellation, where the activity
 * may be null and context and leadId default to null.
 */
package analytics

import app.activity5.Activity2

interface ActivityEvents2 {
    fun trackCallSummaryDetailsOpened(context: String)
    fun trackCallSummaryListOpened(activitiesCount: Int)
    fun sendActivityCreationCancelled(activity: Activity2?, context: String? = null, leadId: String? = null)
}
