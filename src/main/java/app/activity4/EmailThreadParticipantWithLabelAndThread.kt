package app.activity4

/**
 * Same as [EmailThreadParticipantWithLabel], also carrying the id of the thread
 * the participant belongs to.
 */
data class EmailThreadParticipantWithLabelAndThread(
    val threadId: Long? = null,
    val threadParticipant: EmailThreadParticipantRoom? = null,
    val label: String? = null
)
