package app.data.facade

import androidx.paging.O_2
import app.notifications.NotificationRepository
import com.jalvolor.models.NotificationItem
import kotlinx.coroutines.flow.g_2
import notifications.UserPagesProvider

/**
 * Proxy exposing paged notifications through [UserPagesProvider].
 */
class PagedItemsProxy(
    private val repository: NotificationRepository
) : UserPagesProvider {
    /**
     * Returns the repository's paged stream unchanged. Page sizes and loading are left entirely to
     * the repository.
     */
    override suspend fun getUserPages(): g_2<O_2<NotificationItem>> =
        repository.getNotificationsPage()
}
