/*
 * Forwards each count request unchanged to NotificationRepository. The suspend methods return a
 * one-off total, filtered by categories and read flag or by categories alone. The flow method
 * passes through the repository's observable count for the same categories and read flag.
 */
package app.data.facade

import app.notifications.NotificationRepository
import kotlinx.coroutines.flow.Flow
import notifications.NotificationsCountProvider

/**
 * Proxy adapting [NotificationRepository] to the [NotificationsCountProvider] interface.
 */
class CategoryCountProxy(
    private val repository: NotificationRepository
) : NotificationsCountProvider {
    override suspend fun getNotificationsCount(categories: String, readFlag: Int): Int =
        repository.countByReadFlag(categories, readFlag)

    override suspend fun getCategoryCount(categories: String): Int =
        repository.countByCategories(categories)

    override fun getNotificationsCountFlow(
        categories: String, readFlag: Int
    ): Flow<Int> = repository.observeCount(categories, readFlag)
}
