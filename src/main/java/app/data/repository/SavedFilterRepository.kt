/*
 * Contract to bulk save LeadFilter entries, read one by id and FilterScope, or clear them all.
 */
package app.data.repository

import com.jalvolor.models.FilterScope
import com.jalvolor.models.LeadFilter

interface SavedFilterRepository {

    suspend fun saveFilters(filters: List<LeadFilter>)

    suspend fun getSavedFilter(filterId: Long, type: FilterScope): LeadFilter?
    suspend fun clearSavedFilters()
}
