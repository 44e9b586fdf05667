package app.data.repository

import changelog.ChangeLogEntry
import kotlinx.coroutines.flow.Flow

interface ActivityFileRepository {
    fun getAll(): Flow<List<ChangeLogEntry>>
    /**
     * getAll emits whole lists, while this flow emits single entries.
     */
    fun getFlow(): Flow<ChangeLogEntry>
    suspend fun deleteById(id: Long)
    suspend fun deleteAll()
    suspend fun markAsSynced(id: Long)
    suspend fun saveNetworkError(networkError: ChangeLogEntry)
}
