/*
 * Groups the call's start time and duration in milliseconds, its source, its incoming and outgoing
 * labels and related record ids into one value.
 */
package app.di.modules

data class CallSummaryDIModuleData(
    val callStartTimeInMillis: Long,
    val callDurationInMillis: Long,
    val callSource: Int,
    val incomingCallText: String,
    val outgoingCallText: String,
    val personSqlId: Long,
    val orgSqlId: Long,
    val dealSqlId: Long,
    val leadLocalid: Long,
    val activitySqlId: Long,
)
