/*
 * Fetches one page of Lead lists by archived flag, optional selected filter, sort, limit and
 * start.
 */
package app.filters

import app.lead2.Lead
import com.jalvolor.models.PageResponse
import com.jalvolor.models.SelectedFilterData

interface FilterRemoteSource {
    suspend fun getFilters(
        archived: Boolean,
        selectedFilterRemote: SelectedFilterData?,
        sort: String,
        limit: Int,
        start: Int
    ): PageResponse<List<Lead>>
}
