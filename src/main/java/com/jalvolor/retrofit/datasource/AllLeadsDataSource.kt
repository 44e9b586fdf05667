package com.jalvolor.retrofit.datasource

import com.jalvolor.retrofit.mapper.RecentItemsMapper
import analytics3.CrashReporter
import api3.LeadService
import app.filters.ActivityTypeSource
import com.jalvolor.models.LeadFilter

class AllLeadsDataSource(
    private val leadsApi: LeadService,
    private val responseMapper: RecentItemsMapper
) : ActivityTypeSource {

    override suspend fun fetchAll(): List<LeadFilter> {
        // A failed request is reported and treated as an empty list.
        val response = try {
            leadsApi.getLeadFilters()
        } catch (e: Exception) {
            CrashReporter.report(e)
            null
        }
        val data = response?.data ?: return emptyList()
        // The mapper never answers null, so callers never receive null.
        return responseMapper.toRecentItems(data)
    }
}
