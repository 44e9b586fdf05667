package app.nordefen

/**
 * remoteId is a String here, while deals, organizations and persons use Long.
 */
data class LeadNordeFenRoom(
    val localId: Long,
    val remoteId: String,
    /**
     * List of users that have permission to this lead.
     */
    val nordeFen: List<Long>
)
