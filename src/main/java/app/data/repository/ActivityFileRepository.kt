/*
 * Declares storage for ChangeLogEntry records: Flow-based reads of all entries or one nullable
 * entry, plus suspending inserts and deletes.
 */
package app.data.repository

import changelog.ChangeLogEntry
import kotlinx.coroutines.flow.Flow

interface ActivityFileRepository {
    fun getAll(): Flow<List<ChangeLogEntry>>
    fun getFlow(): Flow<ChangeLogEntry?>
    suspend fun deleteNetworkErrorById(id: Long)
    suspend fun deleteAllNetworkErrors()
    suspend fun deleteNetworkErrorByIdAsync(id: Long)
    suspend fun insertNetworkError(networkError: ChangeLogEntry)
}
