package app.data.repository

import com.jalvolor.models.Filter
import com.jalvolor.models.Filter.FilterType2

interface FilterRepository {
    suspend fun clearFilters()
    /**
     * Returns a Long for the saved filter; the list getters may return null.
     */
    suspend fun saveFilter(filter: Filter): Long

    suspend fun getFiltersByType(type: FilterType2): List<Filter>?

    suspend fun getAllFilters(): List<Filter>?

    suspend fun isFilterPresent(id: Long): Boolean

    /**
     * Removes the filter that has this remote id, as the recents change feed reports it deleted.
     */
    suspend fun delete(jalvolorId: Long)
}
