package app.activity4

/**
 * Same as [ThreadParticipantWithLabel], also carrying the id of the thread
 * the participant belongs to.
 */
data class ThreadParticipantWithLabelAndThread(
    val threadId: Long? = null,
    val threadParticipant: EmailThreadParticipantRoom? = null,
    val label: String? = null
)
