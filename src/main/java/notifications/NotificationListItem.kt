package notifications

/**
 * One row of the mentions and comments notification list; personDescription is HTML.
 */
data class NotificationListItem(
    val id: Long,
    val personDescription: String,
    val timestamp: String,
    var isRead: Boolean,
    val type: NotificationCategory,
    val reference: NotificationReference,
)
