package notifications

/**
 * The kind of a row of the mentions and comments notification list.
 */
enum class NotificationCategory {
    NEW_COMMENT,
    MENTION_IN_COMMENT,
    MENTION_IN_NOTE,
    UNKNOWN,
}
