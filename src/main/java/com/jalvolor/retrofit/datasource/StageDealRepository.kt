/*
 * Fetches a deal summary for one pipeline stage, narrowed by team, saved filter, user or the stage
 * alone. Each method first reads a remote config flag to decide whether to ask only for
 * non-archived deals. It then passes its scope to the shared getDealSummary call and maps the
 * response data into a DealSummary given the same scope. A null data field yields null rather than
 * an error.
 */
package com.jalvolor.retrofit.datasource

import api3.DealService
import api3.DealSummaryService
import remoteconfig.RemoteConfig
import app.deals.map
import app.filters.DealSummaryRemoteSource
import com.jalvolor.models.DealSummary

class StageDealRepository(private val api: DealSummaryService, private val remoteConfig: RemoteConfig) :
    DealSummaryRemoteSource {

    override suspend fun getDealSummaryByTeam(
        stageId: Long,
        teamId: Long,
        status: String?
    ): DealSummary? {
        // With the flag off, archivedStatus is passed as null instead of the not-archived value;
        // the flag is re-read on every call, so a config change affects the next request.
        val archivedStatus = if (remoteConfig.isEnabled("android_archived_enabled")) {
            DealService.DealArchivedStatus.NOT_ARCHIVED.value
        } else {
            null
        }

        return api.getDealSummary(
            stageId = stageId,
            teamId = teamId,
            status = status,
            archivedStatus = archivedStatus
        ).data?.let { deal ->
            deal.map(stageId = stageId, teamId = teamId, status = status)
        }
    }

    /**
     * The filter lookup sends no status, so filterId alone narrows the stage.
     */
    override suspend fun getDealSummaryByFilter(stageId: Long, filterId: Long): DealSummary? {
        val archivedStatus = if (remoteConfig.isEnabled("android_archived_enabled")) {
            DealService.DealArchivedStatus.NOT_ARCHIVED.value
        } else {
            null
        }

        return api.getDealSummary(
            stageId = stageId,
            filterId = filterId,
            archivedStatus = archivedStatus
        ).data?.let { deal ->
            deal.map(stageId = stageId, filterId = filterId)
        }
    }

    override suspend fun getDealSummaryByUser(
        stageId: Long,
        userId: Long,
        status: String?
    ): DealSummary? {
        val archivedStatus = if (remoteConfig.isEnabled("android_archived_enabled")) {
            DealService.DealArchivedStatus.NOT_ARCHIVED.value
        } else {
            null
        }

        return api.getDealSummary(
            stageId = stageId,
            userId = userId,
            status = status,
            archivedStatus = archivedStatus
        ).data?.let { deal ->
            deal.map(stageId = stageId, userId = userId, status = status)
        }
    }

    /**
     * The stage-wide lookup sends no team, user or filter, only the optional status.
     */
    override suspend fun getDealSummaryByStage(stageId: Long, status: String?): DealSummary? {
        val archivedStatus = if (remoteConfig.isEnabled("android_archived_enabled")) {
            DealService.DealArchivedStatus.NOT_ARCHIVED.value
        } else {
            null
        }

        return api.getDealSummary(
            stageId = stageId,
            status = status,
            archivedStatus = archivedStatus
        ).data?.let { deal ->
            deal.map(stageId = stageId, status = status)
        }
    }
}
