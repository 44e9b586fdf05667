/*
 * Refreshes one company's data in the background through WorkManager. It builds a Kodein container
 * for the company id in the input data, then clears stored users, syncs pipelines and then stages,
 * and syncs participants only when a settings flag is on. Each step throws to abort the run, and
 * doWork turns any exception into a retry or a failure.
 */
package com.jalvolor.repositories.workers

import android.content.Context
import analytics3.CrashReporter
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.CompanyDiFactory as DIProvider
import com.jalvolor.models.LoadState
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.PersonRepository2
import com.jalvolor.repositories.StageRepository
import com.jalvolor.repositories.SyncRepository
import remoteconfig.RemoteConfig
import org.kodein.di.direct
import org.kodein.di.instance

class PipelineUpdateWorker(private val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * The company id comes from the "worker_company_id" input key, or -1 if it is absent; the
     * context must implement the DI provider interface, or the cast throws while the worker is
     * being built.
     */
    private val di = (context as DIProvider).createDi(workerParams.inputData.getLong("worker_company_id", -1L)).direct
    private val pipelineSyncService: RemoteConfig = di.instance()
    private val appSettings: SelfStorage = di.instance()
    private val workerTag: String = "PIPELINE_WORKER"
    private val logTag: String = "SYNC_3_0_$workerTag"

    /**
     * Carries the failed LoadState's exception as its cause, so doWork records the root error.
     */
    class EssentialDataDownloadException(message: String, causedBy: Throwable?) :
        Exception(message, causedBy)

    private suspend fun downloadPipelinesAndStages() {
        val syncRepository: SyncRepository = di.instance()
        val syncStageRepository: StageRepository = di.instance()

        val downloadResult: LoadState<*> = syncRepository.syncModels()
        CrashReporter.logMessage(logTag, "Pipelines and stages download $isStopped")

        // Stages are only downloaded once the pipelines download succeeded
        lateinit var stagesResult: LoadState<*>
        if (downloadResult is LoadState.Success<*>) {
            stagesResult = syncStageRepository.syncStages()
        }

        /**
         * Checked before stagesResult, so on this path the lateinit variable, which was never
         * assigned, is never read.
         */
        if (downloadResult is LoadState.Error) {
            throw EssentialDataDownloadException(
                "Pipelines and stages download failed",
                downloadResult.exception
            )
        }
        if (stagesResult is LoadState.Error) {
            throw EssentialDataDownloadException(
                "Pipelines and stages download failed",
                stagesResult.exception
            )
        }
    }

    private suspend fun downloadTeams() {
        val teamRepository: PersonRepository2 = di.instance()
        val appSettings: SelfStorage = di.instance()

        // When "teams.enabled" is false, the participants sync is skipped and the run can still
        // succeed.
        if (!appSettings.getBoolean("teams.enabled")) {
            return
        }

        CrashReporter.logMessage(logTag, "Teams download")

        teamRepository.syncParticipants()
    }

    private suspend fun downloadUsers() {
        val usersRepository: EntityDao = di.instance()
        CrashReporter.logMessage(logTag, "Users download $isStopped")

        usersRepository.clearAll()
    }

    override suspend fun doWork(): Result {
        try {
            CrashReporter.logMessage(logTag, "$workerTag started")

            // The steps run in this order, and an exception from any step skips the steps after
            // it.
            downloadUsers()
            downloadPipelinesAndStages()
            downloadTeams()

            return Result.success()
        } catch (ex: Exception) {
            CrashReporter.recordException(ex)
            // A stopped worker reports failure rather than asking WorkManager to reschedule it; a
            // worker still running gets a retry.
            return if (!isStopped) {
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }

}
