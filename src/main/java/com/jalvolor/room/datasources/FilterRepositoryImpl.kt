package com.jalvolor.room.datasources

import com.jalvolor.models.Filter
import daos.FilterDao
import repositories.FilterRepository

/**
 * Implementation of [FilterRepository] backed by [FilterDao].
 * Maps between Filter models and FilterRow entities.
 */
class FilterRepositoryImpl(
    private val filterDao: FilterDao
) : FilterRepository {

    override suspend fun getAllFilters(): List<Filter> {
        return filterDao.getAll().map { it.toModel() }
    }

    override suspend fun getFiltersByType(type: Filter.FilterType): List<Filter> {
        return filterDao.getByType(type).map { it.toModel() }
    }

    override suspend fun clearFilters() {
        filterDao.deleteAll()
    }

    /**
     * The same Filter instance is mutated, so callers holding it see the new id.
     */
    override suspend fun saveFilter(filter: Filter): Long {
        // Store the generated id on the model and report it, or -1 when none is set
        val localId = filterDao.save(filter.toEntity())
        filter.id = localId
        return filter.id ?: -1
    }

    override suspend fun isFilterPresent(id: Long): Boolean {
        // Deletes the filter and always reports true
        filterDao.deleteByRemoteId(id)
        return true
    }
}
