package app.filters

/**
 * Lead ids are Strings, while deal ids are Long.
 */
interface LeadDealLinkDao {

    /**
     * Check if a lead is linked with a deal.
     */
    suspend fun isLeadLinkedToDeal(leadRemoteId: String, dealRemoteId: Long): Boolean

}
