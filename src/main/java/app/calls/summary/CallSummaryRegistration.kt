package app.calls.summary

/**
 * Phone number and related record ids registered for a call summary.
 */
data class CallSummaryRegistration(
    val phoneNumber: String? = null,
    val personSqlId: Long? = null,
    val dealSqlId: Long? = null,
    val activitySqlId: Long? = null,
    val orgSqlId: Long? = null,
    val leadLocalId: Long? = null,
)
