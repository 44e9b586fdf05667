/*
 * Runs a WorkManager coroutine job that resolves the usage-cap repository from the application's
 * Kodein container and asks it to refresh the cap for the deal feature. Any exception is sent to
 * CrashReporter and logged. It then becomes a retry, or a failure if the worker has already been
 * stopped.
 */
package com.jalvolor.repositories.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import analytics3.CrashReporter
import com.jalvolor.models.FeatureType as CappedFeature
import com.jalvolor.repositories.UsageCapRepository as UsageRepository
import org.kodein.di.DIAware
import org.kodein.di.DirectDI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Class that uses [CoroutineWorker] to fetch deal usage
 */
class FeatureCappingWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    private val logTag = "SYNC_3_0_FEATURE_CAPPING"

    /**
     * Construction throws ClassCastException unless the application context implements DIAware.
     */
    private val di: DirectDI = (appContext as DIAware).di.direct

    /**
     * Method called to perform background run
     *
     * @return Result of the work success or failure
     */
    override suspend fun doWork(): ListenableWorker.Result {
        return try {
            syncDealsUsage()
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            CrashReporter.logException(e)
            Log.e(logTag, "Feature cap data download $isStopped", e)
            // A stopped worker reports failure; otherwise WorkManager reschedules the run under
            // its backoff policy.
            if (isStopped) {
                ListenableWorker.Result.failure()
            } else {
                ListenableWorker.Result.retry()
            }
        }
    }

    private suspend fun syncDealsUsage() {
        val usageRepository: UsageRepository = di.instance()
        CrashReporter.log(logTag, "Deals usage download")
        usageRepository.refreshUsageCap(CappedFeature.DEAL)
    }
}
