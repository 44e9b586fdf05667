package app.activity4

/**
 * A row of mail_participants: one mail participant, keyed by its server id, with the person, user
 * and organization it is linked to.
 */
data class EmailThreadParticipantRoom(
    val remoteId: Long?,
    val name: String?,
    val email: String?,
    val personId: Long?,
    val linkedPersonName: String?,
    val userId: Long?,
    val linkedOrgId: Long?
)
