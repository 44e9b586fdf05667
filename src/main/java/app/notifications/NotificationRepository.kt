/*
 * Contract for notification data: marking one or all items read, counting by a category string
 * alone or with a read flag, a paged stream of items, and a Flow of such a count.
 */
package app.notifications

import androidx.paging.PagingData
import com.jalvolor.models.NotificationItem
import kotlinx.coroutines.flow.Flow

interface NotificationRepository {
    suspend fun markRead(notificationId: Long)
    suspend fun markAllRead()

    suspend fun countByReadFlag(categories: String, readFlag: Int): Int
    suspend fun countByCategories(categories: String): Int

    suspend fun getNotificationsPage(): Flow<PagingData<NotificationItem>>
    fun observeCount(categories: String, readFlag: Int): Flow<Int>
}
