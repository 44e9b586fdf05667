/*
 * Looks up the SyncScheduler in the application's DI container, calls triggerPeriodicSync on it,
 * and succeeds once that call returns, while an IllegalStateException is logged and fails the
 * work.
 */
package com.jalvolor.repositories.workers

import analytics3.CrashReporter
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class PeriodicSchedulerWork(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    /**
     * The cast requires the application context to implement DIAware, and a ClassCastException
     * would not be caught here.
     */
    override suspend fun doWork(): Result = try {
        (applicationContext as DIAware).di.direct
            .instance<SyncScheduler>()
            .triggerPeriodicSync()
        Result.success()
    } catch (ise: IllegalStateException) {
        CrashReporter.logError(ise)
        Result.failure()
    }
}
