/*
 * Forwards sales assistant notification requests to SalesAssistantService and wraps each one in
 * safeApiCall, tagged with its endpoint path. The two marking calls discard the result. The count
 * calls return the nested count, or null when it is missing. getNotifications maps one page
 * through NotificationMapper into a PageResponse.
 */
package com.jalvolor.retrofit.datasource

import api3.SalesAssistantService
import app.filters.NotificationRemoteSource
import com.jalvolor.common.util.safeApiCall
import com.jalvolor.models.NotificationItem
import com.jalvolor.models.PageResponse
import com.jalvolor.retrofit.mapper.NotificationMapper

class NotificationRemoteDatasource(
    private val remote: SalesAssistantService,
    private val responseMapper: NotificationMapper
) : NotificationRemoteSource {
    override suspend fun markRead(notificationId: Long) {
        // The tag keeps the literal {id} placeholder, and the actual id is passed only to
        // markNotificationRead.
        safeApiCall("mobile-dm/sales-assistant/notifications/read/{id}") {
            remote.markNotificationRead(notificationId)
        }
    }

    override suspend fun markAllAsRead() {
        safeApiCall("mobile-dm/sales-assistant/notifications/read") {
            remote.markAllNotificationsRead()
        }
    }

    /**
     * Shares its tag with countByCategories and differs only in also sending the read flag filter.
     */
    override suspend fun countByReadFlag(categories: String, readFlag: Int): Int? {
        return safeApiCall("mobile-dm/sales-assistant/notifications/count") {
            remote.getNotificationCountByReadFlag(categories, readFlag).data?.count
        }
    }

    override suspend fun countByCategories(categories: String): Int? {
        return safeApiCall("mobile-dm/sales-assistant/notifications/count") {
            remote.getNotificationCount(categories).data?.count
        }
    }

    override suspend fun getNotifications(
        start: Int,
        limit: Int
    ): PageResponse<List<NotificationItem>> {
        val response = safeApiCall("mobile-dm/sales-assistant/notifications") {
            remote.getNotifications(start, limit)
        }
        // A null response gives an empty list, hasNextPage false and nextStart null, so it reads
        // as a finished list rather than an error.
        return PageResponse(
            data = response?.data?.let { responseMapper.toNotifications(it) }.orEmpty(),
            hasNextPage = response?.additionalData?.pagination?.moreItemsInCollection ?: false,
            nextStart = response?.additionalData?.pagination?.nextStart
        )
    }
}
