package app.filters

import app.lead2.Lead
import response.ResponseResultWrapperWithData

/**
 * findLeadById may return null, while fetchLeadResultById returns a result wrapper instead.
 */
interface LeadLookupSource {

    /**
     * Find a lead with the given identifier.
     */
    suspend fun findLeadById(id: String): Lead?

    /**
     * Fetch a lead result with the given identifier.
     */
    suspend fun fetchLeadResultById(id: String): ResponseResultWrapperWithData<Lead>
}
