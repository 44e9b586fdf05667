package app.filters

import app.lead2.LeadLabel

/**
 * fetchAll returns every available label as LeadLabel models.
 */
interface LeadFieldSource {

    /**
     * Fetch all of the available lead labels.
     */
    suspend fun fetchAll(): List<LeadLabel>
}
