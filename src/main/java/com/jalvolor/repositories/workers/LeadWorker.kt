/*
 * Downloads leads changed since a stored timestamp, page by page, and saves them through the lead
 * repository as a WorkManager coroutine worker. doWork turns the input data into sync parameters,
 * reads the starting timestamp from session prefs and passes it to syncPages. syncPages fetches
 * 500 leads per page, saves each page, records the page's last timestamp as sync state and reports
 * progress. Sync state is keyed by sync type and worker config id, so cold and periodic runs keep
 * separate positions.
 */
package com.jalvolor.repositories.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import analytics3.CrashReporter
import app.lead2.Lead
import com.jalvolor.repositories.LeadRepository2 as LeadListRepositoryImpl
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import entities.EntityType

@Suppress("EXPERIMENTAL_API_USAGE")
class LeadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams), DIAware {

    override val di: DI by closestDI { appContext }

    private val sessionPrefs: SessionPrefs by instance<SessionPrefs>(
        tag = null,
    )

    private val recentsRepository: RecentsRepositoryImpl by instance<RecentsRepositoryImpl>(
        tag = null,
    )

    private val leadListRepository: LeadListRepositoryImpl by instance<LeadListRepositoryImpl>(
        tag = null,
    )

    /**
     * The COLD_SYNC tag switches both the sync-state key and the log tag, so a cold run never
     * overwrites periodic progress.
     */
    private val syncType: String = if (tags.contains("COLD_SYNC")) "COLD" else "PERIODIC"
    private val logTag: String = "SYNC_3_0_${syncType}_LEAD"

    /**
     *
     * Downloads all the pages and saves them through the lead list repository
     *
     */
    private suspend fun syncPages(
        syncParameters: SyncParameters,
        lastSyncTimestampParam: String
    ): Result {

        var start: Int = 0
        var hasNext = false
        var pagesDownloaded = 0
        var entitiesDownloaded = 0

        // Reports zero before the first fetch so progress starts from a known value.
        setEntityProgress(EntityType.LEADS, entitiesDownloaded)
        do {
            val downloadPageStartedAt = System.currentTimeMillis()
            // A null response ends the whole run with failure and skips every remaining page.
            val recentsResponse = recentsRepository.fetchRecents(
                start = start,
                limit = 500,
                sinceTimestamp = lastSyncTimestampParam,
                item = "lead",
                currentUserOnly = syncParameters.isCurrentUserOnly,
            )?: return Result.failure()

            entitiesDownloaded += recentsResponse.data.leads.size

            val currentPage = pagesDownloaded + 1

            val downloadPageFinishedAt = System.currentTimeMillis()
            val downloadPageTime = downloadPageFinishedAt - downloadPageStartedAt

            val saveToDbStartedAt = System.currentTimeMillis()
            leadListRepository.saveLeads(recentsResponse.data.leads.map { Lead.fromModel(it) })

            Log.d(logTag, "Finish download page #$currentPage ("+ downloadPageTime +"ms to download)(" + (System.currentTimeMillis() - saveToDbStartedAt) + "ms to save)")

            // Sync state and progress change only when a page carries a last timestamp, so a page
            // without one leaves the previous position.
            recentsResponse.data.lastTimestamp?.let {
                sessionPrefs.setSyncState(
                    syncType,
                    syncParameters.workerConfigId,
                    it,
                )

                setEntityProgress(EntityType.LEADS, entitiesDownloaded)
            }

            pagesDownloaded = currentPage
            // No next page offset means the listing is complete
            start = recentsResponse.nextStart ?: break
            // The loop goes on only when the response gives both a next offset and hasNextPage
            // true.
            hasNext = recentsResponse.hasNextPage
        } while (hasNext)

        Log.d(logTag, "Finish download $pagesDownloaded pages with $entitiesDownloaded entities total")

        return Result.success()
    }

    override suspend fun doWork(): Result {
        try {
            // Input that cannot be turned into sync parameters fails the work at once, and
            // WorkManager does not retry a failure.
            val syncParameters = inputData.toSyncParameters() ?: return Result.failure()

            Log.d(logTag, syncParameters.toString())

            // When the parameters give no date, the sync starts from this fixed early timestamp.
            val lastSyncTimestampParam: String = syncParameters.toDateTimeString() ?: "2000-01-01 00:00:00"
            // The lookup uses the same syncType and config id that syncPages writes after each
            // page.
            val lastSyncTimestamp: String = sessionPrefs.getSyncStateValue(
                syncType,
                syncParameters.workerConfigId,
                lastSyncTimestampParam,
            )

            return syncPages(
                syncParameters = syncParameters,
                lastSyncTimestampParam = lastSyncTimestamp,
            )
        } catch (ex: IllegalStateException) {
            CrashReporter.logError(ex)
            return Result.failure()
        }
    }
}
