/*
 * Marks notifications read, counts them by category string and read flag, and pages through them;
 * both counts are nullable Ints.
 */
package app.filters

import com.jalvolor.models.NotificationItem
import com.jalvolor.models.PageResponse

interface NotificationRemoteSource {
    suspend fun markRead(notificationId: Long)
    suspend fun markAllAsRead()

    suspend fun countByReadFlag(categories: String, readFlag: Int): Int?
    suspend fun countByCategories(categories: String): Int?
    suspend fun getNotifications(start: Int, limit: Int): PageResponse<List<NotificationItem>>
}
