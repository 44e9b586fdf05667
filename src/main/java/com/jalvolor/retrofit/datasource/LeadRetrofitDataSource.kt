/*
 * Wraps the blocking lead endpoints of LeadService. Each public method runs a synchronous Retrofit
 * call through safeCallSync, then folds the Response into a result wrapper holding a success flag,
 * an HTTP code and, for update and create, a Lead mapped back by LeadResponseMapper. A null
 * Response gives status false and code -1. For getLead and updateLead, any error body is read as a
 * character stream and reduced to its error field by parseErrorMessage. createLead reads no error
 * body, so its result never carries error text.
 */
package com.jalvolor.retrofit.datasource

import api3.LeadService
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import app.filters.LeadRemoteSource
import app.lead.LeadEntity
import app.lead2.Lead
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.Reader
import com.jalvolor.common.util.safeCallSync
import com.jalvolor.retrofit.mapper.JsonBodyMapper
import com.jalvolor.retrofit.mapper.LeadResponseMapper
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData
import retrofit2.Response

class LeadRetrofitDataSource(
    private val retrofitClient: LeadService,
    private val retrofitResponseMapper: LeadResponseMapper,
    private val jsonBodyMapper: JsonBodyMapper
) : LeadRemoteSource {

    private fun executeCreateLead(leadJson: JsonObject): Response<*> {
        return retrofitClient.createLead(leadJson).execute()
    }

    private fun executeGetLead(jalvolorId: String): Response<*> {
        return retrofitClient.deleteLead(jalvolorId).execute()
    }

    private fun executeUpdateLead(jalvolorId: String, leadJson: JsonObject): Response<*> {
        return retrofitClient.updateLead(jalvolorId, leadJson).execute()
    }

    /** The error field of a JSON error body; null when the body is not JSON of that form. */
    private fun parseErrorMessage(errorReader: Reader): String? =
        try { Gson().fromJson(errorReader, SimpleResponse::class.java)?.error } catch (e: JsonParseException) { null }

    override fun getLead(jalvolorId: String): ResponseResultWrapper {

        val response = safeCallSync("leads") { executeGetLead(jalvolorId) }
        var errorResponse: String? = null
        val errorReader = response?.errorBody()?.charStream()
        val status = response?.isSuccessful ?: false
        // The -1 code marks the case where no Response came back at all, so callers can tell it
        // apart from any HTTP status.
        val code = response?.code() ?: -1

        if (errorReader != null) {
            errorResponse = parseErrorMessage(errorReader)
        }

        return ResponseResultWrapper(status, code, error = errorResponse)
    }

    override fun updateLead(jalvolorId: String?, leadJson: JsonObject): ResponseResultWrapperWithData<Lead> {
        if (jalvolorId == null) {
            // A null id returns at once, with no network call, in the same failure shape (false,
            // -1, no data) as a missing response.
            return ResponseResultWrapperWithData(isSuccessful = false, code = -1, data = null, matchedFilters = emptyList())
        }

        var leadResponse: Lead? = null
        val response = safeCallSync("leads") { executeUpdateLead(jalvolorId, leadJson) }
        var errorResponse: String? = null
        val errorReader = response?.errorBody()?.charStream()
        val status = response?.isSuccessful ?: false
        val code = response?.code() ?: -1
        // The Lead is mapped only when the body is present and its data field is non-null, so a
        // successful response without data still yields a null Lead.
        leadResponse = (response?.body() as SingleItemResponse<LeadEntity>?)?.data?.let { it -> retrofitResponseMapper.map(it) }

        if (errorReader != null) {
            errorResponse = parseErrorMessage(errorReader)
        }

        return ResponseResultWrapperWithData(status, code, leadResponse, emptyList(), errorResponse)
    }

    override fun createLead(lead: Lead): ResponseResultWrapperWithData<Lead> {

        val leadJson = jsonBodyMapper.toJson(lead, false)
        val response = safeCallSync("leads") { executeCreateLead(leadJson) }
        val status = response?.isSuccessful ?: false
        val code = response?.code() ?: -1
        // Same mapping as in updateLead: a null body or null data leaves leadResponse null
        // whatever the status.
        val leadResponse = (response?.body() as SingleItemResponse<LeadEntity>?)?.data?.let { it -> retrofitResponseMapper.map(it) }

        return ResponseResultWrapperWithData(status, code, leadResponse, emptyList())
    }
}
