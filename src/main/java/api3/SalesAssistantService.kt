/*
 * Pages sales assistant notifications, counts them by category, and marks one or all of them as
 * read.
 */
package api3

import app.api.model.NotificationCountResponse
import app.api.model.NotificationsListResponse
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SalesAssistantService  {
	@GET("mobile-dm/sales-assistant/notifications")
	suspend fun getNotifications(
		@Query("start") offset: Int,
		@Query("limit") limit: Int
	): SingleItemResponse<NotificationsListResponse>

	/**
	 * Both count methods hit the same endpoint; this one sends no read_flag, while the next adds
	 * it as an Int.
	 */
	@GET("mobile-dm/sales-assistant/notifications/count")
	suspend fun getNotificationCount(@Query("categories") categories: String): SingleItemResponse<NotificationCountResponse>

	@GET("mobile-dm/sales-assistant/notifications/count")
	suspend fun getNotificationCountByReadFlag(@Query("categories") categories: String, @Query("read_flag") isRead: Int): SingleItemResponse<NotificationCountResponse>
	
	@PUT("mobile-dm/sales-assistant/notifications/read")
	suspend fun markAllNotificationsRead() : SingleItemResponse<Unit>

	/**
	 * Marks only the notification whose id fills the path, whereas markAllNotificationsRead takes
	 * no id.
	 */
	@PUT("mobile-dm/sales-assistant/notifications/read/{id}")
	suspend fun markNotificationRead(@Path("id") notificationId: Long) : SingleItemResponse<Unit>

}
