package notifications

/**
 * What a notification points at: a comment or a note, so one of the two ids is set.
 */
data class NotificationReference(
    val commentId: String?,
    val noteId: Long?,
)
