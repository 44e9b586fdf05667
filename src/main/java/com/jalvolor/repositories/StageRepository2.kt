/*
 * Each fetch method asks the remote source for a stage summary keyed by one extra criterion
 * (filter, status, team or user), replaces what is stored locally under that same key, and then
 * reads back from local storage. The local read runs whether the remote call succeeded, returned
 * null or threw, so callers get either the refreshed copy or what was stored before. The class
 * holds no state of its own beyond the three injected collaborators.
 */
package com.jalvolor.repositories

import analytics3.CrashReporter
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.DealSummary
import app.data.repository.DealSummaryRepository
import app.filters.DealSummaryRemoteSource
import retrofit2.HttpException

/**
 * Refreshes stage deal summaries from the remote source into local storage.
 * Any failure is swallowed and the locally stored summary is returned.
 */
class StageRepository2(
    private val remoteSource: DealSummaryRemoteSource,
    private val localSource: DealSummaryRepository,
    private val transactionManager: TransactionRunner
) {

    suspend fun fetchStageByFilter(stageId: Long, filterId: Long): DealSummary? {
        // The inner catch logs an HttpException through CrashReporter, while runCatching silently
        // discards any other throwable; either way execution goes on to the local read.
        runCatching {
            try {
                // A null summary skips the write, so the stored copy stays untouched.
                remoteSource.getDealSummaryByFilter(
                    stageId = stageId,
                    filterId = filterId
                )?.let { summary ->
                    transactionManager.runInTransaction {
                        // Clearing before saving, inside one runInTransaction block, removes what
                        // is stored under (stageId, filterId) before the new summary is written.
                        localSource.clearSummaryForFilter(stageId, filterId)
                        localSource.saveSummary(summary)
                    }
                }
            } catch (throwable: HttpException) {
                CrashReporter.logError(throwable)
            }
        }

        // Returned even after a failed refresh, so this can be stale or null.
        return localSource.getSummaryForFilter(stageId, filterId)
    }

    suspend fun fetchStageByStatus(stageId: Long, status: String): DealSummary? {
        runCatching {
            try {
                remoteSource.getDealSummaryByStage(
                    stageId = stageId,
                    status = status
                )?.let { summary ->
                    transactionManager.runInTransaction {
                        // Same clear-then-save order, keyed by (stageId, status).
                        localSource.clearSummaryForStatus(stageId, status)
                        localSource.saveSummary(summary)
                    }
                }
            } catch (throwable: HttpException) {
                CrashReporter.logError(throwable)
            }
        }

        return localSource.getSummaryForStatus(stageId, status)
    }

    suspend fun fetchStageByTeam(stageId: Long, teamId: Long): DealSummary? {
        runCatching {
            try {
                remoteSource.getDealSummaryByTeam(
                    stageId = stageId,
                    teamId = teamId
                )?.let { summary ->
                    transactionManager.runInTransaction {
                        // Same clear-then-save order, keyed by (stageId, teamId).
                        localSource.clearSummaryForTeam(stageId, teamId)
                        localSource.saveSummary(summary)
                    }
                }
            } catch (throwable: HttpException) {
                CrashReporter.logError(throwable)
            }
        }

        return localSource.getSummaryForTeam(stageId, teamId)
    }

    suspend fun fetchStageByUser(stageId: Long, userId: Long): DealSummary? {
        runCatching {
            try {
                remoteSource.getDealSummaryByUser(
                    stageId = stageId,
                    userId = userId
                )?.let { summary ->
                    transactionManager.runInTransaction {
                        // Same clear-then-save order, keyed by (stageId, userId).
                        localSource.clearSummaryForUser(stageId, userId)
                        localSource.saveSummary(summary)
                    }
                }
            } catch (throwable: HttpException) {
                CrashReporter.logError(throwable)
            }
        }

        return localSource.getSummaryForUser(stageId, userId)
    }
}
