/*
 * Supplies notification items as paged data; callers get the flow itself by suspending.
 */
package notifications

import androidx.paging.PagingData

import com.jalvolor.models.NotificationItem

import kotlinx.coroutines.flow.Flow

interface UserPagesProvider {
    suspend fun getUserPages(): Flow<PagingData<NotificationItem>>
}
