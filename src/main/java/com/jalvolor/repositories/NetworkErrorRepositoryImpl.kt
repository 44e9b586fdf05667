package com.jalvolor.repositories

import app.data.repository.ActivityFileRepository
import model.ChangeLogEntry
import kotlinx.coroutines.flow.Flow

/**
 * Every call is passed straight to ActivityFileRepository with no extra logic.
 */
class NetworkErrorRepositoryImpl(
    private val localDatasource: ActivityFileRepository,
) : NetworkErrorRepository {

    /**
     * The getter calls getFlow() again on each access, so callers should keep one reference.
     */
    override val errors: Flow<ChangeLogEntry>
        get() = localDatasource.getFlow()

    override suspend fun deleteError(errorId: Long) {
        localDatasource.deleteError(errorId)
    }

    override suspend fun deleteAllErrors() {
        localDatasource.deleteAllErrors()
    }

    override suspend fun markErrorSent(errorId: Long) {
        localDatasource.markErrorSent(errorId)
    }

    override suspend fun insertError(networkError: ChangeLogEntry) {
        localDatasource.insertError(networkError)
    }

    override fun getAll(): Flow<List<ChangeLogEntry>> = localDatasource.getAll()
}
