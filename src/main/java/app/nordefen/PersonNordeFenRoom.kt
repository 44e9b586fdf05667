package app.nordefen

/**
 * nordeFen holds user ids. An empty list is still a valid value.
 */
data class PersonNordeFenRoom(
    val localId: Long,
    val remoteId: Long,
    /**
     * List of users that have permission to this person.
     */
    val nordeFen: List<Long>
)
