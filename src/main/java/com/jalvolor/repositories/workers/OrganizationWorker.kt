/*
 * Downloads organizations from the recents endpoint page by page as a WorkManager coroutine job,
 * saving each page through the organization repository. The starting point comes from sync state
 * in session prefs, which is keyed by sync mode and worker config id. After each page that carries
 * a last timestamp, that state is updated, so a later run resumes from it. Paging ends when there
 * is no next start, no next page, or the loaded count reaches the limit.
 */
package com.jalvolor.repositories.workers

import com.jalvolor.analytics.AnalyticsManager
import analytics3.CrashReporter
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import entities.EntityType
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class OrganizationWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams),
    DIAware {

    override val di: DI by closestDI { appContext }

    private val sessionPrefs by instance<SessionPrefs>()
    private val recentsRepository by instance<RecentsRepositoryImpl>()
    private val analyticsManager by instance<AnalyticsManager>()
    private val organizationRepository by instance<OrganizationRepository>()

    /**
     * Because syncMode is part of the sync-state key, workers tagged COLD_SYNC keep their state
     * separate from periodic runs.
     */
    private val syncMode = if (tags.contains("COLD_SYNC")) "COLD" else "PERIODIC"

    private val workName = "SYNC_3_0_" + syncMode + "_ORG"

    override suspend fun doWork(): Result {
        try {
            val inputData = inputData
            // A null result ends the work as a failure rather than a retry.
            val syncParameters = inputData.toSyncParameters()
                ?: return Result.failure()
            Log.d(workName, syncParameters.toString() + "")
            var syncState = syncParameters.toDateTimeString() ?: "2000-01-01 00:00:00"
            // The value read from session prefs replaces the date taken from the parameters.
            syncState = sessionPrefs.getSyncStateValue(syncMode, syncParameters.workerConfigId, syncState)
            var page = 0
            var start = 0
            // The limit is checked only after a page is saved, so the total can exceed it. With
            // limit 600 and full 500-item pages, loading stops after the second page, at 1000.
            val limit = syncParameters.entityLimit ?: 500
            var loadedEntities = 0

            setEntityProgress(EntityType.ORGANIZATIONS, loadedEntities)
            // Page through recents until there is no next page or the entity limit is reached
            do {
                // When a call gives null, the worker retries; pages saved earlier have already
                // moved the stored sync state forward.
                val recentsApiResult = recentsRepository.fetchRecents(start, 500, syncState, "organization", syncParameters.isCurrentUserOnly)
                    ?: return Result.retry()

                page += 1
                loadedEntities += recentsApiResult.data.organizations.size

                organizationRepository.saveAll(recentsApiResult.data.organizations)

                Log.d(workName, "Finish download page #$page")

                if(recentsApiResult.data.lastTimestamp!=null ){
                    sessionPrefs.setSyncState(syncMode, syncParameters.workerConfigId, recentsApiResult.data.lastTimestamp)

                    setEntityProgress(EntityType.ORGANIZATIONS, loadedEntities)
                }

                if (recentsApiResult.nextStart != null) {
                    //has next page
                    val hasMoreItemsToLoad = recentsApiResult.hasNextPage && loadedEntities < limit
                    if (hasMoreItemsToLoad) {
                        start = recentsApiResult.nextStart
                    } else {
                        break
                    }
                } else {
                    break
                }
            } while (true)

            Log.d(workName, "Finish download $page pages with $loadedEntities entities total" )
            return Result.success()
        } catch (e: IllegalStateException) {
            // Only IllegalStateException is caught here; it is reported and the work falls through
            // to failure.
            CrashReporter.report(e)
        }

        return Result.failure()
    }
}
