/*
 * Returns the repository's notification paging flow without filtering or mapping. getUserPages is
 * declared suspend but only forwards the call to getNotificationsPage.
 */
package app.data.facade

import androidx.paging.PagingData
import app.notifications.NotificationRepository
import com.jalvolor.models.NotificationItem
import kotlinx.coroutines.flow.Flow
import notifications.UserPagesProvider

/**
 * Proxy exposing paged notifications through [UserPagesProvider].
 */
class PagedItemsProxy(
    private val repository: NotificationRepository
) : UserPagesProvider {
    override suspend fun getUserPages(): Flow<PagingData<NotificationItem>> =
        repository.getNotificationsPage()
}
