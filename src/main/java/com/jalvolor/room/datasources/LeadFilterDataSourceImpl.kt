/*
 * Implements the saved-filter repository on top of the filter DAO, converting LeadFilter models to
 * their stored form with toFilterRoom and back with toFilterModel. A lookup needs both the filter
 * id and its scope to match.
 */
package com.jalvolor.room.datasources

import app.customfields2.LeadFilterDao
import app.data.repository.SavedFilterRepository
import com.jalvolor.models.FilterScope
import com.jalvolor.models.LeadFilter
import com.jalvolor.room.entities.lead.toFilterModel
import com.jalvolor.room.entities.lead.toFilterRoom

class LeadFilterDataSourceImpl(
    private val filtersDao: LeadFilterDao,
) : SavedFilterRepository {

    override suspend fun clearSavedFilters() {
        filtersDao.clearFilters()
    }

    /**
     * Returns null when no stored filter has both this id and this scope.
     */
    override suspend fun getSavedFilter(filterId: Long, type: FilterScope): LeadFilter? =
        filtersDao.getByJalvolorIdAndType(filterId, type)?.toFilterModel()

    override suspend fun saveFilters(filters: List<LeadFilter>) {
        filtersDao.saveFilters(filters.map { it.toFilterRoom() })
    }
}
