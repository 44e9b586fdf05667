/*
 * Downloads activity records page by page from the recents remote source and saves each page
 * through the activity repository. Downloading starts from a timestamp that is first taken from
 * the input parameters and then passed through the stored sync state for this sync type and worker
 * config. Each page that carries a last timestamp writes it back to that sync state and reports
 * progress. Missing parameters fail the work, a null page response asks for a retry, and an
 * IllegalStateException is logged and fails the work.
 */
package com.jalvolor.repositories.workers

import analytics3.CrashReporter
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.repositories.ActivityRepository as PdActivityRepository
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import entities.EntityType
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class PdActivityWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams), DIAware {

    override val di: DI by closestDI { appContext }

    val sessionPrefs by instance<SessionPrefs>()
    val recentsRepository: RecentsRepositoryImpl by instance()

    private val analyticsManager: AnalyticsManager by instance()

    val pdActivityRepository: PdActivityRepository by instance()

    /**
     * The tag picks which stored sync state is read and written, so cold and periodic runs keep
     * separate positions for the same config id.
     */
    private val syncType = if (tags.contains("COLD_SYNC")) "COLD" else "PERIODIC"
    private val syncTag = "SYNC_3_0_${syncType}_ACTIVITY"

    override suspend fun doWork(): Result = try {
        val parameters = inputData.toSyncParameters() ?: return Result.failure()
        Log.d("SYNC_3_0", parameters.toString())
        var start = parameters.toDateTimeString() ?: "2000-01-01 00:00:00"
        // The parameter date, or its fixed fallback, is passed along with the type and config id,
        // so the stored state decides where downloading resumes.
        start = sessionPrefs.getSyncStateValue(
            syncType,
            parameters.workerConfigId,
            start
        )
        // The limit is checked only after a whole page, and pages are always requested with 500
        // items, so the total can exceed it: with a limit of 700, two full pages give 1000 before
        // the loop stops.
        val limit = parameters.entityLimit ?: 500
        var totalData = 0
        var page = 0
        var offset = 0

        setEntityProgress(EntityType.ACTIVITIES, totalData)
        // Fetch pages until the server reports no further page or the entity limit is reached
        do {
            val downloadStart = System.currentTimeMillis()
            // A null response returns retry without undoing earlier pages, which stay saved with
            // their sync state already advanced.
            val response = recentsRepository.fetchRecentsRemote(
                offset,
                500,
                start,
                "activity",
                parameters.isCurrentUserOnly,
                parameters.isDone
            )
                ?: return Result.retry()
            page++
            val dataInPage = response.data.activities.size
            totalData += dataInPage
            val saveStart = System.currentTimeMillis()
            val downloadTimeInMillis = System.currentTimeMillis() - downloadStart
            pdActivityRepository.saveActivities(response.data.activities)
            val saveTimeInMillis = System.currentTimeMillis() - saveStart
            Log.d(
                syncTag,
                "Finish download page #$page ($downloadTimeInMillis" + "ms to download)(${saveTimeInMillis}ms to save)"
            )
            // Without a last timestamp the page is still saved, but neither the sync state nor the
            // progress moves.
            response.data.lastTimestamp?.also {
                sessionPrefs.setSyncState(syncType, parameters.workerConfigId, it)
                setEntityProgress(EntityType.ACTIVITIES, totalData)
            }
            // A missing next start ends the loop even when the response reports another page.
            offset = response.nextStart ?: break
        } while (response.hasNextPage && totalData < limit)
        Log.d(syncTag, "Finish download $page pages with $totalData entities total")
        Result.success()
    } catch (ise: IllegalStateException) {
        CrashReporter.logError(ise)
        Result.failure()
    }
}
