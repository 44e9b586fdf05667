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
    private val syncing = AtomicBoolean(false)
    private val initialized = AtomicBoolean(false)

    /**
     * This reads the stored sync flag at construction, before any method runs.
     */
    init {
        restoreSyncState()
    }

    private suspend fun clearLocal() {
        local.deleteAll()
    }

    private suspend fun fetchSessionUserId(): Long? {
        return sessionPreferences.getSelectedPipelineId()
    }

    private suspend fun clearSessionPipeline(pipelineRemoteId: Long) {
        sessionPreferences.setSelectedPipelineId(pipelineRemoteId)
    }

    suspend fun persistModels(models: List<Pipeline>) {
        // This sets the flag that later lets observeModels skip the remote fetch.
        syncing.set(true)
        sessionPreferences.markSynced()
        local.insertAll(models)
    }

    suspend fun syncModels(): LoadState<List<Pipeline>> {
        val result = remote.fetchPipelines()
        val usersResult = usersRemote.fetchUserIds()
        if (result is LoadState.Success) {
            // Clearing, reinserting and pruning run in one transaction, so a failure inside leaves
            // the earlier rows in place.
            transactionManager.runInTransaction {
                clearLocal()
                // If the users fetch fails, pipelines are still stored, just without user ids.
                if (usersResult is LoadState.Success) {
                    result.data.forEach { pipeline ->
                        pipeline.setUserIds(usersResult.data.getOrDefault(pipeline.remoteId(), emptyList()))
                    }
                }
                persistModels(result.data)
                local.getPipelinesToRemove().forEach { pipeline ->
                    pipeline.localId()?.let { dealRepository.refreshDealsForPipeline(it) }
                    pipeline.remoteId()?.let { local.deleteByRemoteId(it) }
                }
                val remoteActiveId = result.data.firstOrNull { it.isSelected() }?.selection()?.pipelineId()
                val sessionPipelineId = fetchSessionUserId()
                // A stored id that matches a fetched pipeline is kept. It is replaced only when it
                // is null and the remote list has a selection.
                if (result.data.any { it.remoteId() == sessionPipelineId }) {
                    if (remoteActiveId != null && sessionPipelineId == null) {
                        clearSessionPipeline(remoteActiveId)
                    }
                } else {
                    // Fall back to the remote selection, then to the first pipeline
                    clearSessionPipeline(remoteActiveId ?: result.data.firstOrNull()?.remoteId() ?: 0L)
                }
            }
        }
        return result
    }

    suspend fun findByRemoteId(pipelineRemoteId: Long): Pipeline? {
        return withContext(contextProvider.io()) {
            local.findByRemoteId(pipelineRemoteId)
        }
    }

    suspend fun loadModels(limit: Int): List<Pipeline> {
        return local.getLimited(limit)
    }

    fun observeModels(): Flow<LoadState<List<Pipeline>>> {
        return flow {
            val snapshot = local.loadAll()
            // Once a sync has been recorded and the local read succeeds, this emits the stored
            // data only and skips the network.
            if (syncing.get() && snapshot is LoadState.Success) {
                emit(snapshot)
                return@flow
            }
            val remoteState = syncModels()
            // On a remote error, collectors get the error first and then whatever is stored
            // locally, so two values are emitted.
            if (remoteState is LoadState.Error) {
                emit(remoteState)
            }
            emit(local.loadAll())
        }.flowOn(contextProvider.io())
    }

    fun getSyncing(): AtomicBoolean = syncing

    /**
     * After reset, the next observeModels call goes to the network.
     */
    fun reset() {
        sessionPreferences.clearSynced()
        syncing.set(false)
        initialized.set(false)
    }

    fun restoreSyncState() {
        val enabled = sessionPreferences.isSynced()
        syncing.set(enabled)
        initialized.set(enabled)
    }
}
