/*
 * Marks the start of a sync run. It stores the current epoch second in the start field for a cold
 * or periodic run, chosen by the COLD_SYNC tag, and AfterSyncWorker later subtracts that value to
 * get the duration.
 */
package com.jalvolor.repositories.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalvolor.sharedpreferences.main.SessionPrefs
import analytics3.CrashReporter
import java.util.concurrent.TimeUnit
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Runs before internal synchronization starts and stores the current time in the
 * session preferences.
 */
class BeforeSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams), DIAware {

    override val di: DI by closestDI { appContext }
    private val sessionPrefs: SessionPrefs by instance()
    private val isColdSync: Boolean = tags.contains("COLD_SYNC")

    override suspend fun doWork(): Result {

        if (isColdSync) {
            val source = inputData.getString("source") ?: ""
            // Stored in seconds, not milliseconds, because AfterSyncWorker subtracts it from a
            // seconds value.
            sessionPrefs.coldSyncStart = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            // Only cold syncs log a start message, and the source input is included in it.
            CrashReporter.logMessage("ColdSyncStartedEvent", "Source: $source")
        } else {
            sessionPrefs.periodicSyncStart = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        }

        return Result.success()
    }

}
