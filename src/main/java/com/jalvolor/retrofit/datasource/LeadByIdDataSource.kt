/*
 * Looks up one lead by id through LeadService in two ways and maps the payload with
 * LeadDetailMapper. findLeadById reports any thrown exception and returns null.
 * fetchLeadResultById runs the call synchronously and wraps the success flag, status code and
 * mapped lead into one result object.
 */
package com.jalvolor.retrofit.datasource

import com.jalvolor.retrofit.mapper.LeadDetailMapper
import analytics3.CrashReporter
import api3.LeadService
import app.filters.LeadLookupSource
import app.lead2.Lead
import response.ResponseResultWrapperWithData
import retrofit2.HttpException

class LeadByIdDataSource(
    private val leadsApi: LeadService,
    private val responseMapper: LeadDetailMapper
) : LeadLookupSource {

    override suspend fun findLeadById(id: String): Lead? {
        // A failed request is reported and treated as "no lead".
        val response = try {
            leadsApi.getLead(id)
        } catch (e: Exception) {
            CrashReporter.report(e)
            null
        }
        val data = response?.data ?: return null
        return responseMapper.mapLead(data)
    }

    override suspend fun fetchLeadResultById(id: String): ResponseResultWrapperWithData<Lead> {
        return try {
            val response = leadsApi.getLeadCall(id).execute()
            // A response whose body or data is null still produces a result, with its lead left
            // null.
            val lead = response.body()?.data?.let { responseMapper.mapLead(it) }
            ResponseResultWrapperWithData(response.isSuccessful, response.code(), lead, null)
        } catch (e: HttpException) {
            CrashReporter.report(e)
            ResponseResultWrapperWithData(false, e.code(), null, null)
        } catch (e: Exception) {
            CrashReporter.report(e)
            // -1 stands for a failure that has no HTTP code, and this includes exceptions thrown
            // by the mapper inside the try.
            ResponseResultWrapperWithData(false, -1, null, null)
        }
    }
}
