package app.data.repository

/**
 * Marks when the data was last synced (refreshSession), clears it (endSession) and tells whether
 * that was recent enough (isSessionActive); also keeps the selected pipeline.
 */
interface SyncControlRepository {
    fun refreshSession()
    fun endSession()
    fun isSessionActive(): Boolean
    suspend fun saveUserId(pipelineId: Long)
    suspend fun loadLastCursor(): Long
}
