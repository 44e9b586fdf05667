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
}
