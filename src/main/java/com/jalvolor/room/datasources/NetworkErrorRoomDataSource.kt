/*
 * Exposes the network-error DAO as a repository of ChangeLogEntry values. Writes map entries to
 * rows, and the two observing methods wrap DAO flows and map each emission.
 */
package com.jalvolor.room.datasources

import app.customfields2.NetworkErrorDao
import app.data.repository.ActivityFileRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import changelog.ChangeLogEntry

class NetworkErrorRoomDataSource(private val networkErrorDao: NetworkErrorDao): ActivityFileRepository {

    override suspend fun insertNetworkError(networkError: ChangeLogEntry) {
        networkErrorDao.insert(networkError.toNetworkErrorEntity())
    }

    override fun getFlow(): Flow<ChangeLogEntry?> {
        // When the DAO emits no latest row, this flow emits null instead of skipping that
        // emission.
        return networkErrorDao.observeLatest().map { it?.toNetworkErrorModel() }
    }

    override suspend fun deleteNetworkErrorById(id: Long) {
        networkErrorDao.deleteById(id)
    }

    override suspend fun deleteAllNetworkErrors() {
        networkErrorDao.deleteAll()
    }

    override suspend fun deleteNetworkErrorByIdAsync(id: Long) {
        // Unlike deleteNetworkErrorById, this method deletes by remote id through
        // deleteByRemoteId.
        networkErrorDao.deleteByRemoteId(id)
    }

    override fun getAll(): Flow<List<ChangeLogEntry>> {
        return networkErrorDao.getAll().map { list ->
            list.map { it.toNetworkErrorModel() }
        }
    }
}
