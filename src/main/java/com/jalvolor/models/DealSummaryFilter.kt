/*
 * Selects deals by required stage, plus optional user, filter, team and status.
 */
package com.jalvolor.models

data class DealSummaryFilter(
    val stageId: Long,
    val userId: Long? = null,
    val filterId: Long? = null,
    val teamId: Long? = null,
    val status: String? = null
)
