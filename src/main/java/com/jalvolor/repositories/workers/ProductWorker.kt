/*
 * Downloads changed products in pages and stores them locally as a background job. doWork reads
 * the sync parameters, looks up a start cursor, asks for the count of changed products and caps
 * it. It then fetches pages of 500 from that cursor, saving each page in one database transaction
 * and persisting each cursor a page returns. Analytics events mark the start and the finish, and
 * the finish event carries the count, the elapsed seconds and the first and last cursors. Missing
 * parameters or an IllegalStateException give failure, and a null page gives a retry.
 */
package com.jalvolor.repositories.workers

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.sync.EntitySyncFinishedEvent
import com.jalvolor.analytics.event.sync.EntitySyncStartedEvent
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.datasource.local.ProductLocalDatasource
import com.jalvolor.models.EntityType
import com.jalvolor.repositories.RecentsRepository
import logging.ErrorLogger
import org.json.JSONException
import org.kodein.di.instance
import sync.SyncEntity
import java.util.concurrent.TimeUnit

class ProductWorker(appContext: Context, workerParams: WorkerParameters) :
    SyncTrackingWorker(appContext, workerParams) {

    val recentsRepository: RecentsRepository by instance()
    val analyticsManager: AnalyticsManager by instance()
    val productLocalDatasource: ProductLocalDatasource by instance()
    val transactionManager: JalvolorTransactionManager by instance()

    /**
     * Workers tagged COLD_SYNC run in COLD mode. The mode also keys the stored cursors and names
     * the log tag and the analytics events.
     */
    private val SYNC_MODE = if (tags.contains("COLD_SYNC")) "COLD" else "PERIODIC"
    private val SYNC_TAG = "SYNC_3_0_${SYNC_MODE}_PRODUCT"

    @Throws(JSONException::class)
    override suspend fun doWork(): Result {
        try {
            val syncParams = readSyncParams(inputData) ?: return Result.failure()

            Log.d(SYNC_TAG, syncParams.toString())
            analyticsManager.trackEvent(EntitySyncStartedEvent("product", SYNC_MODE, syncParams.sessionId))
            val startTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

            val dateTimeFrom = readDateTimeFrom(syncParams) ?: "2000-01-01 00:00:00"
            setEntityType(EntityType.PRODUCT)
            // The same cursor is used for every page; pages are addressed by their start offset
            val nextPageFlag = cursorRepository.getCursor(SYNC_MODE, syncParams.sessionId, dateTimeFrom)
            // Updated to each cursor a page returns, so the finish event reports both the starting
            // cursor and the latest one.
            var lastToken = nextPageFlag
            var progressCount = 0
            var progressPage = 0
            var start = 0

            val updatedProducts = recentsRepository.fetchCount(nextPageFlag, userFilterId = syncParams.userFilterId)
            val countOfUpdatedProducts = updatedProducts?.count ?: 0
            // Caps the target at maxEntities when the count exceeds it, comparing against 1000 if
            // it is unset. For example, a count of 1500 with maxEntities 800 gives 800. The loop
            // below then stops after two pages, having saved 1000 items, because it checks the
            // target only between pages.
            val actualCount = if (countOfUpdatedProducts > (syncParams.maxEntities ?: 1000)) {
                syncParams.maxEntities
            } else {
                countOfUpdatedProducts
            }
            throttle(SyncEntity.PRODUCTS, progressCount, actualCount)
            do {
                // Every request passes the starting cursor with a growing offset. A null response
                // ends this run with a retry and leaves the pages already saved in place.
                val downloadedEntity = recentsRepository.fetchPage(start, 500, nextPageFlag, "product")
                    ?: return Result.retry()

                progressPage++
                progressCount += downloadedEntity.data.items.size
                Log.d(SYNC_TAG, "Finish download page #$progressPage")

                // Running the save in a transaction makes each page apply all-or-nothing in the
                // local database.
                transactionManager.runInTransaction {
                    productLocalDatasource.saveProducts((downloadedEntity.data.items))
                }
                addSyncedEntities(downloadedEntity.data.items.size)
                downloadedEntity.data.cursor?.let { token ->
                    cursorRepository.saveCursor(SYNC_MODE, syncParams.sessionId, token)
                    throttle(SyncEntity.PRODUCTS, progressCount, actualCount)
                    lastToken = token
                }
                // A null nextStart ends the loop even if hasMore is true. Otherwise the loop goes
                // on only while more pages exist and the target is not yet reached.
                start = downloadedEntity.nextStart ?: break
            } while (downloadedEntity.hasMore && progressCount < (actualCount ?: 1000))

            val flow = EntitySyncFinishedEvent(
                "product",
                SYNC_MODE,
                syncParams.sessionId,
                progressCount,
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - startTime,
                nextPageFlag,
                lastToken
            )
            analyticsManager.trackEvent(flow)
            Log.d(SYNC_TAG, "Finish download $progressPage pages with $progressCount entities total")

            return Result.success()
        } catch (e: IllegalStateException) {
            ErrorLogger.logError(e)
            return Result.failure()
        }
    }
}
