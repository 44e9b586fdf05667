package com.jalvolor.room.datasources

import com.jalvolor.models.Filter
import app.customfields2.NamedRecordDao
import app.data.repository.FilterRepository

/**
 * Implementation of [FilterRepository] backed by [NamedRecordDao] (the filters table).
 * Maps between Filter models and FilterRoom entities.
 */
class FilterRepositoryImpl(
    private val filterDao: NamedRecordDao
) : FilterRepository {

    override suspend fun getAllFilters(): List<Filter> {
        return filterDao.getAll().map { it.toModel() }
    }

    override suspend fun getFiltersByType(type: Filter.FilterType2): List<Filter> {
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
        // Reports whether a stored filter has the given remote id
        return getAllFilters().any { it.jalvolorId == id }
    }

    override suspend fun delete(jalvolorId: Long) {
        filterDao.deleteByRemoteId(jalvolorId)
    }
}
