/*
 * Declares the storage contract for recorded network errors: a stream of the latest entry,
 * removal, insertion and a stream of all entries.
 */
package com.jalvolor.repositories

import changelog.ChangeLogEntry
import kotlinx.coroutines.flow.Flow

interface NetworkErrorRepository {

    val errors: Flow<ChangeLogEntry?>

    suspend fun deleteError(errorId: Long)

    suspend fun deleteAllErrors()

    suspend fun markErrorSent(errorId: Long)

    suspend fun insertError(networkError: ChangeLogEntry)

    fun getAll(): Flow<List<ChangeLogEntry>>
}
