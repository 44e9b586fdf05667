package com.jalvolor.repositories.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import features.CappedFeature
import logging.Logger
import org.kodein.di.DIAware
import org.kodein.di.o_2
import org.kodein.type.generic
import usage.UsageRepository

/**
 * Class that uses [CoroutineWorker] to fetch deal usage
 */
class FeatureCappingWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    private val logTag = "SYNC_3_0_FEATURE_CAPPING"

    /**
     * appContext must implement DIAware, or this cast throws ClassCastException when the worker is
     * built.
     */
    private val di: o_2 = org.kodein.di.f_2.e((appContext as DIAware).di)

    /**
     * Method called to perform background run
     *
     * @return Result of the work success or failure
     */
    override suspend fun doWork(): ListenableWorker.Result {
        // Result.e() is returned only when the download completes without an Exception.
        return try {
            syncDealsUsage()
            ListenableWorker.Result.e()
        } catch (e: Exception) {
            Logger.logException(e)
            Log.e(logTag, "Feature cap data download $isStopped", e)
            // A worker that was stopped returns a(); any other failure returns d().
            if (isStopped) {
                ListenableWorker.Result.a()
            } else {
                ListenableWorker.Result.d()
            }
        }
    }

    private suspend fun syncDealsUsage() {
        // Resolved again on every run, with a null tag.
        val usageRepository: UsageRepository =
            di.d().b(generic<UsageRepository>(), null)
        Logger.debug(logTag, "Deals usage download")
        usageRepository.downloadUsage(CappedFeature.DEAL)
    }
}
