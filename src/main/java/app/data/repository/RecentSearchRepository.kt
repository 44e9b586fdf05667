/*
 * Suspending storage of RecentSearch entries; both reads, per SearchEntity or of all, are
 * nullable, and a delete needs local id plus type.
 */
package app.data.repository

import com.jalvolor.models.RecentSearch
import com.jalvolor.models.SearchEntity

interface RecentSearchRepository {

    suspend fun getRecentSearches(type: SearchEntity): List<RecentSearch>?

    suspend fun getAllRecentSearches(): List<RecentSearch>?

    suspend fun insertRecentSearch(recentSearch: RecentSearch)

    suspend fun deleteRecentSearch(localId: Long, type: SearchEntity)
}
