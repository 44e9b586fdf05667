package com.jalvolor.ui.activities.deeplinking.model

/**
 * A link asking for a new e-mail on a deal: what the mail composer is opened with.
 */
data class EmailDetails(
    val subject: String?,
    val dealSqlId: Long?,
    val activityId: Long?,
    val leadSqlId: Long?,
    val cc: String?,
)
