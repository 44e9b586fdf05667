/*
 * Fetches a nullable DealSummary for one stage, scoped by team, filter, user or the stage alone.
 */
package app.filters

import com.jalvolor.models.DealSummary

interface DealSummaryRemoteSource {
    /**
     * Status defaults to "open" here and in the user variant, while the stage variant requires it
     * to be passed, even if as null.
     */
    suspend fun getDealSummaryByTeam(stageId: Long, teamId: Long, status: String? = "open"): DealSummary?
    suspend fun getDealSummaryByFilter(stageId: Long, filterId: Long): DealSummary?
    suspend fun getDealSummaryByUser(stageId: Long, userId: Long, status: String? = "open"): DealSummary?
    suspend fun getDealSummaryByStage(stageId: Long, status: String?): DealSummary?
}
