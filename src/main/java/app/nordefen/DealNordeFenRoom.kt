package app.nordefen

/**
 * remoteId is a Long here, unlike the String used for leads.
 */
data class DealNordeFenRoom(
    val localId: Long,
    val remoteId: Long,
    /**
     * List of users that have permission to this deal.
     */
    val nordeFen: List<Long>
)
