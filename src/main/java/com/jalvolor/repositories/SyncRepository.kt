/*
 * Keeps a local pipeline store in step with a remote source and serves it as a flow. syncModels
 * fetches pipelines and a restricted-user map, then in one transaction clears the store, attaches
 * users, upserts, purges inactive pipelines after refreshing their deals, and reconciles the
 * stored session pipeline id. observeModels returns the local snapshot without a remote call only
 * while the syncing flag is set; otherwise it syncs first.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.LoadState
import app.data.repository.PipelineRepository
import app.data.repository.SyncControlRepository
import id.CoroutineContextProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import app.pipeline.Pipeline
import app.filters.LinkedIdsRemoteSource
import app.filters.PricingRemoteSource

class SyncRepository(
    private val local: PipelineRepository,
    private val remote: PricingRemoteSource,
    private val usersRemote: LinkedIdsRemoteSource,
    private val sessionPreferences: SyncControlRepository,
    private val contextProvider: CoroutineContextProvider,
    private val transactionManager: TransactionRunner,
    private val dealRepository: DealRepository,
) {
    /**
     * When true, observeModels serves a successful local snapshot without contacting the remote;
     * set by persistModels and restoreSyncState, cleared by reset.
     */
    private val syncing = AtomicBoolean(false)
    private val initialized = AtomicBoolean(false)

    /**
     * Seeds the flags from session preferences at construction, so an already active session skips
     * the first remote sync.
     */
    init {
        restoreSyncState()
    }

    private suspend fun clearLocal() {
        local.deleteAllPipelines()
    }

    private suspend fun fetchSessionUserId(): Long? {
        return sessionPreferences.loadLastCursor()
    }

    private suspend fun clearSessionPipeline(pipelineRemoteId: Long) {
        sessionPreferences.saveUserId(pipelineRemoteId)
    }

    suspend fun persistModels(models: List<Pipeline>) {
        // The flag is raised before writing, so later observeModels collections take the
        // local-only path.
        syncing.set(true)
        sessionPreferences.refreshSession()
        local.upsertPipelines(models)
    }

    suspend fun syncModels(): LoadState<List<Pipeline>> {
        val result = remote.fetchPipelines()
        val usersResult = usersRemote.getRestrictedStageUsers()
        // On a failed fetch the local store is left untouched and the error is returned as-is.
        if (result is LoadState.Success) {
            transactionManager.runInTransaction {
                clearLocal()
                // If the users call fails, each pipeline keeps whatever restrictedUsers the remote
                // data carried.
                if (usersResult is LoadState.Success) {
                    result.data.forEach { pipeline ->
                        pipeline.restrictedUsers = usersResult.data[pipeline.jalvolorId] ?: emptyList()
                    }
                }
                persistModels(result.data)
                // Inactive pipelines are written first and then removed: deals refresh by local id
                // and deletion goes by jalvolorId, each step skipped when that id is null.
                local.listPipelines().filter { !it.isActive }.forEach { pipeline ->
                    pipeline.id?.let { dealRepository.refreshDealsForPipeline(it) }
                    pipeline.jalvolorId?.let { local.deletePipeline(it) }
                }
                val remoteActiveId = result.data.firstOrNull { it.isSelected }?.jalvolorId
                val sessionPipelineId = fetchSessionUserId()
                // A stored id matching a fetched pipeline is kept; a null stored id matches only a
                // pipeline whose jalvolorId is null. Example otherwise: stored 5, fetched ids 1
                // and 2 with 2 selected saves 2; none selected saves 1; an empty list saves 0.
                if (result.data.any { it.jalvolorId == sessionPipelineId }) {
                    if (remoteActiveId != null && sessionPipelineId == null) {
                        clearSessionPipeline(remoteActiveId)
                    }
                } else {
                    // Fall back to the remote selection, then to the first pipeline
                    clearSessionPipeline(remoteActiveId ?: result.data.firstOrNull()?.jalvolorId ?: 0L)
                }
            }
        }
        return result
    }

    suspend fun findByRemoteId(pipelineRemoteId: Long): Pipeline? {
        return withContext(contextProvider.io()) {
            local.getPipeline(pipelineRemoteId)
        }
    }

    suspend fun loadModels(limit: Int): List<Pipeline> {
        return local.getPipelines(limit)
    }

    fun observeModels(): Flow<LoadState<List<Pipeline>>> {
        return flow {
            val snapshot = local.getAllPipelines()
            // An error snapshot or a cleared flag falls through to a full sync.
            if (syncing.get() && snapshot is LoadState.Success) {
                emit(snapshot)
                return@flow
            }
            val remoteState = syncModels()
            // The error is emitted before the local read, so collectors see the failure and still
            // receive what is stored.
            if (remoteState is LoadState.Error) {
                emit(remoteState)
            }
            emit(local.getAllPipelines())
        }.flowOn(contextProvider.io())
    }

    fun getSyncing(): AtomicBoolean = syncing

    /**
     * Clears both flags so the next observeModels collection syncs again.
     */
    fun reset() {
        sessionPreferences.endSession()
        syncing.set(false)
        initialized.set(false)
    }

    fun restoreSyncState() {
        val enabled = sessionPreferences.isSessionActive()
        syncing.set(enabled)
        initialized.set(enabled)
    }
}
