package app.filters

import app.lead2.Lead
import com.google.gson.JsonObject
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData

/**
 * Unlike most sources here, these are not suspend functions and return result wrappers directly.
 * Lead ids are Strings.
 */
interface LeadRemoteSource {

    /**
     * Get a lead from remote by id.
     */
    fun getLead(jalvolorId: String): ResponseResultWrapper

    /**
     * Update the lead remotely.
     */
    fun updateLead(
        jalvolorId: String?,
        leadJson: JsonObject
    ): ResponseResultWrapperWithData<Lead>

    /**
     * Create the given lead remotely.
     */
    fun createLead(lead: Lead): ResponseResultWrapperWithData<Lead>
}
