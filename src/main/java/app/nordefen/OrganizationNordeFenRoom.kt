package app.nordefen

/**
 * nordeFen holds user ids. An empty list is still a valid value.
 */
data class OrganizationNordeFenRoom(
    val localId: Long,
    val remoteId: Long,
    /**
     * List of users that have permission to this organization.
     */
    val nordeFen: List<Long>
)
