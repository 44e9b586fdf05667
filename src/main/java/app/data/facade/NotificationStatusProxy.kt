/*
 * Passes both marking calls straight to NotificationRepository, keeping no state besides the
 * repository reference.
 */
package app.data.facade

import app.notifications.NotificationRepository
import notifications.NotificationMarker

/** Facade that marks notifications as read. */
class NotificationStatusProxy(
    private val repository: NotificationRepository
) : NotificationMarker {
    override suspend fun markNotificationRead(notificationId: Long) {
        repository.markRead(notificationId)
    }

    override suspend fun markAllNotificationsRead() {
        repository.markAllRead()
    }
}
