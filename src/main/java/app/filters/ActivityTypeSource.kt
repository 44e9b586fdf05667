package app.filters

import com.jalvolor.models.LeadFilter

/**
 * fetchAll returns a list of LeadFilter models.
 */
interface ActivityTypeSource {

    /**
     * Fetch all of the available lead filters.
     */
    suspend fun fetchAll(): List<LeadFilter>
}
