package app.data.repository

interface SyncControlRepository {
    fun startSync()
    fun stopSync()
    fun isSyncing(): Boolean
    suspend fun syncPipeline(pipelineId: Long)
    /**
     * Nullable, so callers must handle a missing last sync time.
     */
    suspend fun getLastSyncTime(): Long?
}
