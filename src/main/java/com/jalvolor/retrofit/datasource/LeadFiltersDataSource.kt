/*
 * Fetches lead labels from LeadService, maps them with LeadLabelMapper and reports any thrown
 * exception to CrashReporter.
 */
package com.jalvolor.retrofit.datasource

import com.jalvolor.retrofit.mapper.LeadLabelMapper
import analytics3.CrashReporter
import api3.LeadService
import app.filters.LeadFieldSource
import app.lead2.LeadLabel

class LeadFiltersDataSource(
    private val leadsApi: LeadService,
    private val responseMapper: LeadLabelMapper
) : LeadFieldSource {

    override suspend fun fetchAll(): List<LeadLabel> {
        // A failed request is reported and treated as an empty list.
        val response = try {
            leadsApi.getLeadLabels()
        } catch (e: Exception) {
            CrashReporter.report(e)
            null
        }
        val data = response?.data ?: return emptyList()
        // A missing data payload and a null mapper result both end as an empty list, so callers
        // never receive null.
        return responseMapper.map(data) ?: emptyList()
    }
}
