/*
 * Downloads person records from the remote recents feed page by page and saves each page through
 * the person repository. The starting timestamp is read from session preferences under the sync
 * mode and worker config id, and each page's last timestamp is written back there. Progress is
 * reported per entity type. Missing parameters or an IllegalStateException end in failure, and a
 * null page ends in retry.
 */
package com.jalvolor.repositories.workers

import android.content.Context
import android.util.Log
import com.jalvolor.analytics.AnalyticsManager
import analytics3.CrashReporter
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import entities.EntityType
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class PersonWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams),
    DIAware {

    override val di: DI by closestDI { appContext }
    private val sessionPrefs: SessionPrefs by instance()
    private val recentsRepository: RecentsRepositoryImpl by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val personRepository: PersonRepository by instance()

    /**
     * Workers tagged "COLD_SYNC" run in COLD mode and all others in PERIODIC mode. The mode
     * selects the stored sync state and forms the log tag, for example "SYNC_3_0_COLD_PERSON".
     */
    private val syncMode = if (tags.contains("COLD_SYNC")) "COLD" else "PERIODIC"
    private val workName = "SYNC_3_0_${syncMode}_PERSON"

    override suspend fun doWork(): Result {
        try {
            val params = inputData.toSyncParameters()
                ?: run {
                    return Result.failure()
                }

            Log.d(workName, params.toString())
            setRequestProgress(EntityType.PERSONS)

            val startDate = params.toDateTimeString()
                ?: "2000-01-01 00:00:00"
            // Read once before the loop, so every page of this run uses the same timestamp and
            // only start changes between pages.
            val timestamp = sessionPrefs.getSyncStateValue(syncMode, params.workerConfigId, startDate)
            val entityLimit = params.entityLimit
                ?: 500
            // The page size stays fixed at 500, whatever entityLimit is.
            val limit = 500
            var entityNum = 0
            var start = 0
            var pagesNum = 0
            val runStartTime = System.currentTimeMillis()
            setEntityProgress(EntityType.PERSONS, entityNum)
            // Fetch pages until there is no next page or the entity limit is reached
            do {
                val startTime = System.currentTimeMillis()
                val recentsPage = recentsRepository.fetchRecentsRemote(
                    start,
                    limit,
                    timestamp,
                    "person",
                    params.isCurrentUserOnly
                )
                    ?: return Result.retry()
                // Incremented before the log below divides by it, so the per-page average never
                // divides by zero.
                pagesNum++
                entityNum += recentsPage.data.persons.size
                val saveStart = System.currentTimeMillis()
                personRepository.saveAllAtomically(recentsPage.data.persons)
                Log.d(
                    workName,
                    "Finish download page #$pagesNum in ${System.currentTimeMillis() - startTime}ms " +
                            "(${(System.currentTimeMillis() - runStartTime) / pagesNum}ms per page)" +
                            "(${System.currentTimeMillis() - saveStart}ms to save)"
                )
                // Sync state and progress change only when a page carries a last timestamp. State
                // already stored for earlier pages stays in place if a later fetch returns null
                // and the worker retries.
                recentsPage.data.lastTimestamp
                    ?.let {
                        sessionPrefs.setSyncState(syncMode, params.workerConfigId, it)
                        setEntityProgress(EntityType.PERSONS, entityNum)
                    }
                val newStart = recentsPage.nextStart
                // The limit is checked only after a page is saved, so the count can overshoot it.
                // With entityLimit 600 and full pages of 500, two pages bring in 1000 entities
                // before the loop stops.
                if (newStart == null || !recentsPage.hasNextPage || entityNum >= entityLimit) {
                    break
                } else {
                    start = newStart
                }
            } while (true)
            Log.d(workName, "Finish download $pagesNum pages with $entityNum entities total")
        } catch (stateException: IllegalStateException) {
            CrashReporter.logError(stateException)
            return Result.failure()
        }
        return Result.success()
    }
}
