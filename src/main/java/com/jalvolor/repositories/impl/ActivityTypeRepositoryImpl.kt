/*
 * Serves activity types from a local store, filling it from the remote template source when
 * needed, and keeps the last list read in cachedTypes. ensureTypesLoaded re-reads the database on
 * every call, so most lookups always see current stored data. Only loadOrFetchTypes and getAll
 * fetch remotely, and both store the fetched list inside a transaction. Lookups by name and the
 * first-item lookup fall back to the built-in call type when nothing matches.
 */
package com.jalvolor.repositories.impl

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.IconResolver
import com.jalvolor.repositories.ActivityTypeRepository
import java.util.Locale
import app.data.repository.ActivityTypeRepository as ActivityTypeLocalSource
import app.activity5.ActivityTypeModel
import app.filters.TemplateRemoteSource

class ActivityTypeRepositoryImpl(
    private val remote: TemplateRemoteSource,
    private val database: ActivityTypeLocalSource,
    private val iconResolver: IconResolver,
    private val transactionManager: TransactionRunner,
) : ActivityTypeRepository {

    private var cachedTypes: List<ActivityTypeModel>? = null

    private suspend fun loadLocalTypes() {
        cachedTypes = database.getAll()
    }

    private suspend fun ensureTypesLoaded(): List<ActivityTypeModel> {
        loadLocalTypes()
        // A null read becomes an empty list, so callers can filter or search without null checks.
        return cachedTypes ?: emptyList()
    }

    suspend fun listTypes(): List<ActivityTypeModel> = ensureTypesLoaded()

    suspend fun filterTypes(
        loadOnlyActive: Boolean,
        currentActivityTypeID: Int,
    ): List<ActivityTypeModel> {
        val types = listTypes()
        // A type is dropped only when loadOnlyActive is set, the type is inactive and it is not
        // currentActivityTypeID; for example, an inactive type 7 stays when the current ID is 7.
        return types.filterNot { type ->
            loadOnlyActive && !type.isActive && currentActivityTypeID != type.id
        }
    }

    // Uses the stored types when there are any, otherwise fetches them remotely and stores them.
    suspend fun loadOrFetchTypes(): List<ActivityTypeModel> {
        val local = database.getAll()
        if (!local.isNullOrEmpty()) {
            cachedTypes = local
            return local
        }
        val remoteList = remote.getActivityTypes()
        cachedTypes = remoteList
        transactionManager.runInTransaction {
            database.insertAll(remoteList)
        }
        return remoteList
    }

    override suspend fun loadTypes(
        loadOnlyActive: Boolean,
        currentActivityTypeID: Int,
    ): List<ActivityTypeModel> {
        return filterTypes(loadOnlyActive, currentActivityTypeID)
            .sortedWith(ActivityTypeSortComparator())
    }

    override suspend fun findByType(type: String): ActivityTypeModel? {
        return loadOrFetchTypes().find { it.keyString == type }
    }

    override suspend fun getDefaultCallType(): ActivityTypeModel {
        // Picks the lowest-order active type whose icon key is "call"; if none qualifies,
        // findByName("call") runs and ends at the built-in call type if nothing is named that.
        return ensureTypesLoaded()
            .filter { it.isActive && it.iconKey == "call" }
            .sortedWith(ActivityTypeOrderComparator())
            .firstOrNull() ?: findByName("call")
    }

    override suspend fun findByName(name: String): ActivityTypeModel {
        return ensureTypesLoaded().find {
            it.name.lowercase(Locale.getDefault()) == name.lowercase(Locale.getDefault())
        } ?: DefaultActivityTypes.getCallType()
    }

    override suspend fun getFirst(): ActivityTypeModel {
        return ensureTypesLoaded().firstOrNull() ?: DefaultActivityTypes.getCallType()
    }

    override suspend fun getAll(): List<ActivityTypeModel> {
        val list = remote.getActivityTypes()
        cachedTypes = list
        transactionManager.runInTransaction {
            database.insertAll(list)
        }
        return list
    }

    override suspend fun findByCallDrawableId(callDrawableId: Int): List<ActivityTypeModel> {
        return listTypes().filter {
            // Keeps active types whose resolved icon resource equals callDrawableId, so several
            // types can share one drawable.
            iconResolver.getImageResourceId(
                it.iconKey,
                it.keyString
            ) == callDrawableId && it.isActive
        }
    }
}
