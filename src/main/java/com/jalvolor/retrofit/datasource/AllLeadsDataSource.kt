package com.jalvolor.retrofit.datasource

import com.jalvolor.retrofit.mapper.LeadFilterMapper
import analytics3.CrashReporter
import api3.LeadService
import app.filters.ActivityTypeSource
import com.jalvolor.models.LeadFilter

class AllLeadsDataSource(
    private val leadsApi: LeadService,
    private val responseMapper: LeadFilterMapper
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
        // A null from the mapper also becomes an empty list, so callers never receive null.
        return responseMapper.map(data) ?: emptyList()
    }
}
