/*
 * Fetches the deal summary for one stage. Every other filter defaults to null, and Retrofit drops
 * null query values, so only the filters a caller sets reach the URL.
 */
package api3

import app.api.response.SingleItemResponse
import app.deal.summary.DealSummaryResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface DealSummaryService {

	@GET("deals/summary")
	suspend fun getDealSummary(
		@Query("stage_id") stageId: Long,
		@Query("user_id") userId: Long? = null,
		@Query("team_id") teamId: Long? = null,
		@Query("filter_id") filterId: Long? = null,
		@Query("status") status: String? = null,
		@Query("archived_status") archivedStatus: String? = null,
	): SingleItemResponse<DealSummaryResponse>
}
