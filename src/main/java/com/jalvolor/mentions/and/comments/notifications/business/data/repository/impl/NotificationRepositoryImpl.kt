/*
 * Implements the notification repository by passing read-marking and count calls to the remote
 * source, and by building a paging flow over NotificationPagingSource. Counts that come back null
 * become 0. The pager gets a new paging source from the factory each time it needs one.
 */
package com.jalvolor.mentions.and.comments.notifications.business.data.repository.impl

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import analytics3.CrashReporter
import app.filters.NotificationRemoteSource
import app.notifications.NotificationRepository
import com.jalvolor.mentions.and.comments.notifications.business.data.NotificationPagingSource
import com.jalvolor.models.NotificationItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class NotificationRepositoryImpl(
    private val remote: NotificationRemoteSource,
) : NotificationRepository {

    private fun createPagingSource(): PagingSource<Int, NotificationItem> {
        return NotificationPagingSource(remote = remote)
    }

    override suspend fun markRead(notificationId: Long) {
        remote.markRead(notificationId)
    }

    override suspend fun markAllRead() {
        remote.markAllAsRead()
    }

    override suspend fun countByReadFlag(categories: String, readFlag: Int): Int {
        // a null count from the remote is reported as 0, as observeCount does
        return remote.countByReadFlag(categories, readFlag) ?: 0
    }

    override suspend fun countByCategories(categories: String): Int {
        return remote.countByCategories(categories) ?: 0
    }

    override suspend fun getNotificationsPage(): Flow<PagingData<NotificationItem>> {
        return Pager(
            config = PagingConfig(pageSize = 30, enablePlaceholders = true),
            pagingSourceFactory = {
                createPagingSource()
            }
        ).flow
    }

    override fun observeCount(categories: String, readFlag: Int): Flow<Int> {
        // The flow emits one count and completes. If the remote call fails, the error goes to the
        // crash reporter and the flow completes without emitting, so collectors never see the
        // exception.
        return flow {
            try {
                val count = remote.countByReadFlag(categories, readFlag) ?: 0
                emit(count)
            } catch (e: Exception) {
                CrashReporter.logError(e)
            }
        }
    }
}
