/*
 * Loads one page of leads from LeadService using a start offset, a limit, a sort and an optional
 * filter selection. It maps the leads with LeadListMapper and packs them with the pagination
 * fields into a PageResponse. A failed request is reported and becomes an empty page.
 */
package com.jalvolor.retrofit.datasource

import com.jalvolor.retrofit.mapper.LeadListMapper
import analytics3.CrashReporter
import api3.LeadService
import app.filters.FilterRemoteSource
import app.lead2.Lead
import com.jalvolor.models.PageResponse
import com.jalvolor.models.SelectedFilterData

class LeadsPageDataSource(
    private val leadsApi: LeadService,
    private val responseMapper: LeadListMapper
) : FilterRemoteSource {

    override suspend fun getFilters(
        archived: Boolean,
        selectedFilterRemote: SelectedFilterData?,
        sort: String,
        limit: Int,
        start: Int
    ): PageResponse<List<Lead>> {
        // A failed request is reported and yields an empty page.
        val response = try {
            leadsApi.getLeads(
                start,
                limit,
                sort,
                selectedFilterRemote?.userId,
                selectedFilterRemote?.filterId?.toInt(),
                selectedFilterRemote?.teamId?.toInt(),
                archived
            )
        } catch (e: Exception) {
            CrashReporter.report(e)
            null
        }
        val data = response?.data
        // A null mapper result also becomes an empty list.
        val leads = if (data == null) emptyList() else responseMapper.map(data) ?: emptyList()
        val pagination = response?.additionalData?.pagination
        // Missing pagination means no more items and a null nextStart, so a failed call gives
        // PageResponse(emptyList(), false, null).
        return PageResponse(leads, pagination?.moreItemsInCollection ?: false, pagination?.nextStart)
    }
}
