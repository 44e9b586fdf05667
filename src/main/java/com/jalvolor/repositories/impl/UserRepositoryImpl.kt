/*
 * Answers user lookups and searches from local storage and refreshes the local user set from the
 * remote list. The refresh in clearAll fetches the remote users, then runs one transaction that
 * deletes the local users the remote list no longer holds and inserts the remote list. getFirst
 * looks up the authenticated user's id, and returns null when that id is null.
 */
package com.jalvolor.repositories.impl

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.User
import com.jalvolor.repositories.EntityDao
import id.CoroutineContextProvider
import app.data.repository.ProductRepository
import app.filters.PipelineRemoteSource

/**
 * Implementation of [EntityDao] that keeps the users in local storage
 * and syncs them from the remote source.
 */
class UserRepositoryImpl(
    private val authenticatedUserID: Long?,
    private val local: ProductRepository,
    private val remote: PipelineRemoteSource,
    private val contextProvider: CoroutineContextProvider = CoroutineContextProvider(),
    private val transactionManager: TransactionRunner
) : EntityDao {

    /** Removes local users that are not present in [response]. */
    private suspend fun runInsertMissingUsers(response: List<User>) {
        val allLocalUsers = local.getAllUsersList()

        for (localUser in allLocalUsers) {
            // A match compares the data field. For example, if local users have data 1 and 2 and
            // the response has only 1, the user with 2 is deleted. A local user with null data is
            // never deleted.
            if (response.firstOrNull { it.data == localUser.data } == null) {
                localUser.data?.let { local.deleteUser(it.toLong()) }
            }
        }
    }

    override suspend fun getByJalvolorId(jalvolorId: Long): User? =
        local.getUserByRemoteId(jalvolorId)

    override suspend fun search(query: String): List<User> {
        return local.searchUsers(query)
    }

    override suspend fun getFirst(): User? = authenticatedUserID?.let { pipId ->
        local.getUserByRemoteId(pipId)
    }

    override suspend fun findJalvolorId(
        type: AnalyticsEntityType,
        entityId: Long
    ): Long? {
        return local.getEntityUserId(type, entityId)
    }

    override suspend fun getAll(): List<User> {
        return local.getAllUsersList()
    }

    val localDataSource: ProductRepository get() = local

    /** Fetches users from the remote source and stores them locally in one transaction. */
    override suspend fun clearAll() {
        val response = remote.getUsers()
        // A null remote response skips the whole refresh and leaves local users untouched.
        // Deletion and insertion share one transaction.
        if (response != null) transactionManager.runInTransaction {
            runInsertMissingUsers(response)
            localDataSource.insertUsers(response)
        }
    }

    override suspend fun getPending(): List<User> {
        return local.getAllUsers()
    }

    override suspend fun getById(jalvolorId: Long): User? {
        return local.getUserByRemoteId(jalvolorId)
    }
}
