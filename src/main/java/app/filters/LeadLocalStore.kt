package app.filters

/**
 * Leads are keyed by String ids, and setLeadArchived reports a Boolean result.
 */
interface LeadLocalStore {

    /**
     * Set an archived flag for the given lead identifier.
     */
    suspend fun setLeadArchived(leadId: String, isArchived: Boolean): Boolean

    /**
     * Delete a lead with the given identifier.
     */
    suspend fun deleteLead(leadId: String)
}
