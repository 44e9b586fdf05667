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
     * Mark the lead with the given identifier as seen.
     */
    suspend fun markLeadSeen(leadId: String)
}
