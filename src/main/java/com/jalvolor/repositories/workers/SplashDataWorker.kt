/*
 * Runs a one-pass background sync as a WorkManager coroutine worker, resolving its collaborators
 * from the Kodein container nearest the application context. It calls five of them in a fixed
 * sequence, each suspend call finishing before the next starts, then logs the elapsed time. An
 * IllegalStateException from any step skips the remaining steps, is recorded, and makes the run
 * fail; other exceptions propagate.
 */
package com.jalvolor.repositories.workers

import analytics3.CrashReporter
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import com.jalvolor.repositories.StageRepository as PipelineStagesRepository
import com.jalvolor.repositories.SyncRepository as PipelinesRepository
import com.jalvolor.repositories.LocalStorageController as UserSelfRepository
import com.jalvolor.utils.PollingController as IntercomUtil
import java.util.concurrent.TimeUnit
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class SplashDataWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams), DIAware {

    private val context: Context = appContext

    /**
     * The injected properties below are resolved lazily through this container on first access in
     * doWork.
     */
    override val di: DI by closestDI { context }

    private val pipelinesRepository: PipelinesRepository by instance()
    private val pipelineStagesRepository: PipelineStagesRepository by instance()
    private val customFieldsRepository: CustomFieldsRepository by instance()
    private val userSelfRepo: UserSelfRepository by instance()
    private val intercomUtil: IntercomUtil by instance()

    override suspend fun doWork(): ListenableWorker.Result {
        return try {
            // Both timestamps are truncated to whole seconds, so a run from 100.6 s to 102.5 s
            // logs 2s.
            val startTimeSec = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

            customFieldsRepository.syncAllFields()
            pipelinesRepository.syncModels()
            pipelineStagesRepository.syncStages()
            userSelfRepo.shouldMigrate(context)
            intercomUtil.refreshOnce()

            val endTimeSec = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            CrashReporter.log(
                "SplashDataWorker",
                "Splash data sync completed in ${endTimeSec - startTimeSec}s"
            )

            ListenableWorker.Result.success()
        } catch (exception: IllegalStateException) {
            CrashReporter.recordException(exception)
            ListenableWorker.Result.failure()
        }
    }
}
