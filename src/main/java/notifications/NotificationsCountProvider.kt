/*
 * Notification counts, either one-shot or as a Flow, filtered by a comma-separated category string
 * and a read flag.
 */
package notifications

import kotlinx.coroutines.flow.Flow

interface NotificationsCountProvider {
    suspend fun getCategoryCount(categories: String): Int

    /**
     * Overrides cannot redeclare these defaults, so calls through any implementation use the
     * values given here.
     */
    suspend fun getNotificationsCount(
        categories: String = "mentions,comments",
        readFlag: Int = 0
    ): Int

    fun getNotificationsCountFlow(
        categories: String = "mentions,comments",
        readFlag: Int = 0
    ): Flow<Int>
}
