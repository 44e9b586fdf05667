/*
 * Keeps pipeline stages in a local store and refreshes them from a remote source. A ready flag is
 * set from the session state at construction and on every save. It decides whether observeStages
 * serves local data alone or runs syncStages first. A successful sync clears all local stages and
 * writes the new ones inside one transaction run.
 */
package com.jalvolor.repositories

import analytics3.CrashReporter
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.LoadState
import id.CoroutineContextProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import app.data.repository.PipelineRepository
import app.data.repository.SyncControlRepository
import app.filters.ProductRemoteSource
import app.pipeline.PipelineStage

class StageRepository(
    private val local: PipelineRepository,
    private val remote: ProductRemoteSource,
    private val sessionPreferences: SyncControlRepository,
    private val contextProvider: CoroutineContextProvider,
    private val transactionManager: TransactionRunner,
) {
    /**
     * Starts false and becomes true after any save or while the session is active; refreshReady
     * can set it back to false.
     */
    private val ready = AtomicBoolean(false)

    init {
        refreshReady()
    }

    suspend fun saveStages(stages: List<PipelineStage>) {
        // Marks the stages as ready, so later observeStages calls read only local data; syncStages
        // also reaches this step.
        ready.set(true)
        local.upsertStages(stages)
    }

    /**
     * Returns the remote result unchanged; only a Success replaces the local stages, and an error
     * leaves the local data as it is.
     */
    suspend fun syncStages(): LoadState<List<PipelineStage>> =
        remote.fetchStages().also { syncResult ->
            if (syncResult is LoadState.Success) {
                transactionManager.runInTransaction {
                    // Deleting first drops stages the remote no longer returns, which an upsert
                    // alone would keep.
                    local.deleteAllStages()
                    saveStages(syncResult.data)
                }
            }
        }

    /**
     * Observes the stages of a pipeline: emits the local stages and, unless the stages are
     * already ready, syncs them from remote and emits the local stages again.
     */
    fun observeStages(pipelineRemoteId: Long?): Flow<LoadState<List<PipelineStage>>> =
        flow {
            // A null id emits one Error and ends the flow without reading local or remote data.
            if (pipelineRemoteId == null) {
                val t = IllegalArgumentException("Tried to get pipeline without pipeline id")
                CrashReporter.logError(t)
                emit(LoadState.Error(t))
                return@flow
            }

            val localPipelineStages = local.listStagesOfPipeline(pipelineRemoteId)
            // Only a local Success is served alone; a local Error still takes the sync path even
            // when ready.
            if (ready.get() && localPipelineStages is LoadState.Success<*>) {
                emit(localPipelineStages)
            } else {
                // Local data is emitted before the sync. For example, local Success A followed by
                // a remote Error emits A, then the Error, then a fresh local read.
                emit(localPipelineStages)
                val remotePipelineStages = syncStages()

                if (remotePipelineStages is LoadState.Error) {
                    emit(remotePipelineStages)
                }

                // Short pause before reading the stages again after the sync.
                delay(500)
                emit(local.listStagesOfPipeline(pipelineRemoteId))
            }
        }.flowOn(contextProvider.io())

    /**
     * Returns the counts stored for the given stage.
     */
    suspend fun getStageCounts(stageRemoteId: Long): Pair<Int, Int>? {
        // Passes through whatever getStagePosition returns, including null.
        return local.getStagePosition(stageRemoteId)
    }

    /**
     * Returns the pipeline stage if it is found, otherwise returns null.
     */
    suspend fun getStage(stageJalvolorId: Long): PipelineStage? {
        return local.getStage(stageJalvolorId)
    }

    /**
     * Always returns the local list; a null id or an empty list for a real id is only reported to
     * CrashReporter, never thrown.
     */
    suspend fun getStagesByPipeline(pipelineId: Long?): List<PipelineStage> =
        withContext(contextProvider.io()) {
            // Only this read runs on the io context; the checks below run on the caller's context.
            local.listStages(pipelineId)
        }.let { stages ->
            if (pipelineId == null) {
                val t = IllegalArgumentException("Tried to get pipeline without pipeline id")
                CrashReporter.logError(t)
                stages
            } else {
                if (stages.isEmpty()) {
                    val t = IllegalStateException("Pipeline id present but list empty")
                    CrashReporter.logError(t)
                }

                stages
            }
        }

    suspend fun hasStage(stageJalvolorId: Long): Boolean {
        return local.isFirstStage(stageJalvolorId)
    }

    fun refreshReady() {
        // Can reset ready to false when the session is inactive, so that observeStages syncs
        // again.
        ready.set(sessionPreferences.isSessionActive())
    }
}
