package app.customfields2

import app.activity4.RecentSearch
import com.jalvolor.models.SearchEntity

/**
 * Data Access Object (DAO) for recent search operations.
 */
interface RecentSearchDao {
    /**
     * Inserts a recent search entry.
     */
    fun insert(recentSearch: RecentSearch)

    
    /**
     * Gets all recent searches for a specific type.
     */
    fun getByType(type: SearchEntity): List<RecentSearch>
    
    /**
     * Gets all recent searches.
     */
    fun getAll(): List<RecentSearch>

    /**
     * Deletes a recent search entry by its local ID and type.
     */
    fun deleteByLocalIdAndType(localId: Long, type: SearchEntity)

}
