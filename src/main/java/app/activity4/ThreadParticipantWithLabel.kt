package app.activity4

/**
 * A thread participant tagged with its recipient role (from/to/cc/bcc).
 */
data class ThreadParticipantWithLabel(
    val threadParticipant: EmailThreadParticipantRoom? = null,
    val label: String? = null
)
