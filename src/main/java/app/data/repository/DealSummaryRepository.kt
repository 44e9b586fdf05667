/*
 * Contract to cache one DealSummary per stage under a scope of filter, user, status or team, with
 * a nullable getter and a clear for each scope; status is keyed by String, the other scopes by
 * Long ids.
 */
package app.data.repository

import com.jalvolor.models.DealSummary

interface DealSummaryRepository {
    suspend fun saveSummary(dealSummary: DealSummary)
    suspend fun getSummaryForFilter(stageId: Long, filterId: Long): DealSummary?
    suspend fun getSummaryForUser(stageId: Long, userId: Long): DealSummary?
    suspend fun getSummaryForStatus(stageId: Long, status: String): DealSummary?

    suspend fun getSummaryForTeam(stageId: Long, teamId: Long): DealSummary?
    suspend fun clearSummaryForStatus(stageId: Long, status: String)

    suspend fun clearSummaryForTeam(stageId: Long, teamId: Long)

    suspend fun clearSummaryForUser(stageId: Long, userId: Long)
    suspend fun clearSummaryForFilter(stageId: Long, filterId: Long)
}
