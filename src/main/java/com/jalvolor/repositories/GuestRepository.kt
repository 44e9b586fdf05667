/*
 * Keeps in-memory caches of invitees and suggested guests and forwards guest loads, counts and
 * saves to a local data source. The two caches are synchronized lists that each setter clears and
 * refills, and their getters return lists built by calling copy() on each stored guest. Loads and
 * counts run on the provider's io context, while saves wrap the data source's replace call in a
 * transaction.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import app.data.repository.ActivityGuestRepository
import app.activity5.Guest
import id.CoroutineContextProvider
import java.util.Collections
import kotlinx.coroutines.withContext

class GuestRepository(
    private val localDatasource: ActivityGuestRepository,
    private val transactionManager: TransactionRunner,
    private val coroutineContextProvider: CoroutineContextProvider
) {

    /**
     * Filled only through setCachedSuggestedGuests and read only as a list of copy() results.
     */
    private val cachedSuggestedGuests: MutableList<Guest> =
        Collections.synchronizedList(mutableListOf())
    private val cachedInvitees: MutableList<Guest> = Collections.synchronizedList(mutableListOf())

    /**
     * A null or empty list leaves the cache cleared; otherwise each guest goes through copy()
     * before being stored.
     */
    fun setCachedInvitees(guests: List<Guest>?) {
        cachedInvitees.clear()
        guests?.takeIf { it.isNotEmpty() }?.forEach {
            cachedInvitees.add(it.copy())
        }
    }

    /**
     * Unlike the invitee setter, the given guests are added directly, without calling copy().
     */
    fun setCachedSuggestedGuests(guests: List<Guest>?) {
        cachedSuggestedGuests.clear()
        guests?.takeIf { it.isNotEmpty() }?.let {
            cachedSuggestedGuests.addAll(it)
        }
    }

    fun getCachedInvitees(): List<Guest> {
        return cachedInvitees.map { it.copy() }
    }

    fun getCachedSuggestedGuests(): List<Guest> {
        return cachedSuggestedGuests.map { it.copy() }
    }

    suspend fun loadInvitees(activityLocalId: Long): List<Guest> = withContext(coroutineContextProvider.io) {
        localDatasource.loadGuests(activityLocalId)
    }

    suspend fun countInvitees(activityLocalId: Long): Int {
        return withContext(coroutineContextProvider.io) {
            localDatasource.countGuests(activityLocalId)
        }
    }

    private suspend fun saveGuestsInTransaction(activityLocalId: Long, guests: List<Guest>) {
        transactionManager.runInTransaction {
            localDatasource.replaceGuests(activityLocalId, guests)
        }
    }

    /**
     * Runs in the caller's coroutine context rather than switching to io as the load and count
     * methods do.
     */
    suspend fun saveGuests(activityLocalId: Long, guests: List<Guest>) {
        saveGuestsInTransaction(activityLocalId, guests)
    }
}
