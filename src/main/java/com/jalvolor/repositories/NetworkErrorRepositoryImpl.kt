/*
 * Implements the network-error repository by passing every call straight to the activity file
 * repository. It holds no state and adds no logic, so threading and failure behaviour are whatever
 * that data source provides.
 */
package com.jalvolor.repositories

import app.data.repository.ActivityFileRepository
import changelog.ChangeLogEntry
import kotlinx.coroutines.flow.Flow

class NetworkErrorRepositoryImpl(
    private val localDatasource: ActivityFileRepository,
) : NetworkErrorRepository {

    /**
     * A getter, so each read returns the data source's flow afresh.
     */
    override val errors: Flow<ChangeLogEntry?>
        get() = localDatasource.getFlow()

    override suspend fun deleteError(errorId: Long) {
        localDatasource.deleteNetworkErrorById(errorId)
    }

    override suspend fun deleteAllErrors() {
        localDatasource.deleteAllNetworkErrors()
    }

    override suspend fun markErrorSent(errorId: Long) {
        localDatasource.deleteNetworkErrorByIdAsync(errorId)
    }

    override suspend fun insertError(networkError: ChangeLogEntry) {
        localDatasource.insertNetworkError(networkError)
    }

    override fun getAll(): Flow<List<ChangeLogEntry>> = localDatasource.getAll()
}
