/*
 * Closes a sync run in WorkManager. It stores the time of the last full sync, then measures how
 * long the sync took by subtracting the start second that BeforeSyncWorker saved for the same kind
 * of run. It sends that duration to the crash log and to analytics, and it always returns success.
 */
package com.jalvolor.repositories.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalvolor.analytics.FirebaseAnalyticsUtil
import com.jalvolor.sharedpreferences.main.SessionPrefs
import core.datetime.Clock2
import analytics3.CrashReporter
import java.util.concurrent.TimeUnit
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Runs after internal synchronization has completed and reports how long the cold or
 * periodic sync took.
 */
class AfterSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams), DIAware {

    override val di: DI by closestDI { appContext }
    private val sessionPrefs: SessionPrefs by instance()
    private val firebaseAnalyticsUtil: FirebaseAnalyticsUtil by instance()
    /**
     * Read once from the work request's tags. It must match the tag on the BeforeSyncWorker run,
     * or the duration is measured against the other start field.
     */
    private val isColdSync: Boolean = tags.contains("COLD_SYNC")

    private fun logColdSyncFinished(duration: Long) {
        firebaseAnalyticsUtil.logEvent(
            "sync_finished", hashMapOf<String, Any>(
                "Message" to "cold_sync",
                "Duration" to duration
            )
        )
    }

    private fun logPeriodicSyncFinished(duration: Long) {
        firebaseAnalyticsUtil.logEvent(
            "sync_finished", hashMapOf<String, Any>(
                "Message" to "periodic_sync",
                "Duration" to duration
            )
        )
    }

    override suspend fun doWork(): Result {

        sessionPrefs.lastFullSync = Clock2.getInstance().currentTimeMillis().toLong()

        // This is in seconds, the same unit BeforeSyncWorker stores, so the subtractions below
        // give seconds.
        val currentTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

        if (isColdSync) {
            // ColdSync analytics
            val source = inputData.getString("source") ?: ""
            // A missing start falls back to 0, so the duration becomes the full epoch second
            // count. With a stored start, 1000 and a current time of 1090 give 90.
            val syncStartedTime = sessionPrefs.coldSyncStart ?: 0
            val sincFinishedTime = currentTimeInSeconds - syncStartedTime

            CrashReporter.logMessage("Sync", "Cold Sync finished - Source $source, Duration $sincFinishedTime")
            logColdSyncFinished(sincFinishedTime)
        } else {
            // PeriodicSync analytics
            val lastSyncDateTime = sessionPrefs.periodicSyncStart ?: 0
            // Periodic runs use their own start field, so a cold sync running in between does not
            // skew this value.
            val sincFinishedTime = currentTimeInSeconds - lastSyncDateTime

            CrashReporter.logMessage("Sync", "Periodic Sync finished - Duration $sincFinishedTime")
            logPeriodicSyncFinished(sincFinishedTime)
        }

        return Result.success()
    }

}
