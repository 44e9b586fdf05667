/*
 * Suspending operations that mark one notification, by id, or all notifications as read.
 */
package notifications

interface NotificationMarker {
    suspend fun markNotificationRead(notificationId: Long)
    suspend fun markAllNotificationsRead()
}
