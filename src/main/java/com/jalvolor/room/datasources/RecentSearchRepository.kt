/*
 * Moves recent searches between the RecentSearch model and the DAO, using toModel for rows and
 * toEntry for models. Reads either filter by SearchEntity type or return all entries.
 */
package com.jalvolor.room.datasources

import app.activity4.toEntry
import app.activity4.toModel
import app.customfields2.RecentSearchDao
import com.jalvolor.models.RecentSearch
import com.jalvolor.models.SearchEntity

class RecentSearchRepository(
    private val recentSearchDao: RecentSearchDao,
) : app.data.repository.RecentSearchRepository {

    override suspend fun getRecentSearches(type: SearchEntity): List<RecentSearch> =
        recentSearchDao.getByType(type).map { it.toModel() }

    override suspend fun getAllRecentSearches(): List<RecentSearch> =
        recentSearchDao.getAll().map { it.toModel() }

    override suspend fun insertRecentSearch(recentSearch: RecentSearch) {
        recentSearchDao.insert(recentSearch.toEntry())
    }

    /**
     * A row is deleted only when both its localId and its type match.
     */
    override suspend fun deleteRecentSearch(localId: Long, type: SearchEntity) {
        recentSearchDao.deleteByLocalIdAndType(localId, type)
    }
}
