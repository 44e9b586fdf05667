/*
 * Runs a background sync that pages through recent deals from the server, saves each page locally
 * and records how far it got. Sync parameters come from the worker's input data, and the starting
 * timestamp is read from session preferences keyed by sync type and worker config id. Each loop
 * pass fetches up to 500 deals, saves them, stores the page's last timestamp as the new sync state
 * and reports progress. The loop stops when there is no next page or the entity cap is reached.
 */
package com.jalvolor.repositories.workers

import com.jalvolor.analytics.AnalyticsManager
import analytics3.CrashReporter
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import entities.EntityType
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class DealWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(
    appContext,
    workerParams
), DIAware {

    override val di: DI by closestDI {
        appContext
    }

    val sessionPrefs: SessionPrefs by instance()

    val recentsRepository: RecentsRepositoryImpl by instance()

    val analyticsManager: AnalyticsManager by instance()

    val dealRepository: DealRepository by instance()

    /**
     * A worker tagged COLD_SYNC keeps its state and log tag under "COLD"; every other worker uses
     * "PERIODIC".
     */
    private val syncType = if (tags.contains("COLD_SYNC")) "COLD" else "PERIODIC"
    private val syncLogTag = "SYNC_3_0_${syncType}_DEAL"

    override suspend fun doWork(): Result {
        try {
            val syncParameters = inputData.run {
                // Input data that cannot be turned into parameters ends the work as a failure,
                // with no retry.
                toSyncParameters() ?: run {
                    return Result.failure()
                }
            }

            Log.d(syncLogTag, "$syncParameters")

            // The fixed date is the fallback passed to getSyncStateValue when the parameters give
            // no timestamp.
            val syncTimestamp =
                (syncParameters.toDateTimeString() ?: "2000-01-01 00:00:00").let {

                    sessionPrefs.getSyncStateValue(
                        syncType,
                        syncParameters.workerConfigId,
                        it
                    )
                }

            var entitiesDownloadedSoFar = 0
            // The cap is checked only after a whole page, so the total can overshoot: a limit of
            // 600 with full 500-deal pages stops at 1000.
            val lastNEntities = syncParameters.entityLimit ?: 500

            var paginationStartPtr = 0
            var pageNumber = 0

            setEntityProgress(EntityType.DEALS, entitiesDownloadedSoFar)

            while (true) {
                val startTime = System.currentTimeMillis()
                // A null response returns retry, but pages already saved, and their stored
                // timestamps, stay in place.
                val response = recentsRepository.fetchRecents(
                    sinceTimestamp = syncTimestamp,
                    item = "deal",
                    limit = 500,
                    start = paginationStartPtr,
                    currentUserOnly = syncParameters.isCurrentUserOnly,
                    dealStatus = syncParameters.dealStatus
                ) ?: return Result.retry()

                entitiesDownloadedSoFar += response.data.deals.size
                pageNumber++

                val firstTime = System.currentTimeMillis()
                val netCallTime = System.currentTimeMillis() - startTime
                dealRepository.saveDeals(deal = response.data.deals)
                val secondTime = System.currentTimeMillis()
                val disCallTime = secondTime - firstTime
                Log.d(syncLogTag, "Finish download page #$pageNumber ($netCallTime" + "ms to download)(${disCallTime}ms to save)")

                // State and progress move forward only for pages that carry a last timestamp, so a
                // later run resumes after the last such page.
                response.data.lastTimestamp?.let { timestamp ->

                    sessionPrefs.setSyncState(
                        syncType,
                        syncParameters.workerConfigId,
                        timestamp
                    )

                    setEntityProgress(EntityType.DEALS, entitiesDownloadedSoFar)
                }

                // A missing next start ends the loop even when hasNextPage is true.
                val start = response.nextStart ?: break
                if (!response.hasNextPage || entitiesDownloadedSoFar >= lastNEntities) {
                    break
                }
                paginationStartPtr = start
            }

            Log.d(syncLogTag, "Finish download $pageNumber pages with $entitiesDownloadedSoFar entities total")
            return Result.success()
        } catch (e: IllegalStateException) {
            Log.d(syncLogTag, "Illegal state ", e)
            CrashReporter.recordException(e)
            return Result.failure()
        }
    }
}
