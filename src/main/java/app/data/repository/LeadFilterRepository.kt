/*
 * Contract to add leads to a selected filter with an archived flag, or set a filter's archived
 * flag.
 */
package app.data.repository

import com.jalvolor.models.SelectedFilterData
import app.lead2.Lead

interface LeadFilterRepository {
    suspend fun addLeadsToFilter(
        leads: List<Lead>,
        isArchived: Boolean,
        filterRemote: SelectedFilterData
    )

    suspend fun setLeadFilterArchived(filterJalvolorId: Long, isArchived: Boolean)
}
