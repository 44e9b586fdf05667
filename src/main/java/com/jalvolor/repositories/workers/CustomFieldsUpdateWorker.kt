/*
 * Runs a full custom field sync in the background. It logs the start and calls the repository, and
 * on any exception it logs the error and chooses failure or retry.
 */
package com.jalvolor.repositories.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import analytics3.CrashReporter
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class CustomFieldsUpdateWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams), DIAware {

    override val di: DI by closestDI { appContext }
    private val customFieldsRepository: CustomFieldsRepository by instance()
    private val workerName = "CUSTOM_FIELD_WORKER"
    private val logTag = "SYNC_3_0_" + workerName

    override suspend fun doWork(): Result {
        try {
            CrashReporter.logMessage(logTag, "$workerName started")

            customFieldsRepository.syncAllFields()

        } catch (exception: Exception) {
            CrashReporter.logError(exception)

            // A stopped worker returns failure so that WorkManager does not reschedule it. Any
            // other error returns retry so that the sync runs again.
            return if (isStopped) {
                Result.failure()
            } else {
                Result.retry()
            }
        }

        return Result.success()
    }

}
