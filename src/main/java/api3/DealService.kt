/*
 * Declares deal endpoints that create, update, delete and fetch one deal as Calls the caller runs.
 * Suspend reads list deals by stage, team, linked item, person, organization, person ids or map
 * area. Create and update send the deal as a free-form map and carry skip_offline_changes, as does
 * delete. Paged reads take start as an offset and limit as the page size.
 */
package api3

import app.api.model.DealsSummaryResponse
import app.api.model.SuggestedDeal
import app.api.references.Deal
import app.api.response.ListResponse
import app.api.response.SimpleListResponse
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface DealService {
	@Headers("skip_offline_changes:true")
	@DELETE("deals/{id}")
	fun deleteDeal(@Path("id") id: Long): Call<SimpleResponse>

	/**
	 * Unlike addDeal, the target deal id goes in the path while the same map shape forms the body.
	 */
	@Headers("skip_offline_changes:true")
	@PUT("deals/{id}")
	fun updateDeal(@Body deal: HashMap<String, Any?>, @Path("id") id: Long?): Call<SingleItemResponse<Deal>>

	@Headers("skip_offline_changes:true")
	@POST("deals")
	fun addDeal(@Body deal: HashMap<String, Any?>): Call<SingleItemResponse<Deal>>

	@GET("deals/suggestedByPersonIds")
	suspend fun getSuggestedDealsByPersonIds(@Query("ids") ids: String): SimpleListResponse<SuggestedDeal>

	/**
	 * The four box edges and the current position are required. A null archivedStatus is left out
	 * of the URL, and each QueryMap entry is appended as an extra query parameter.
	 */
	@GET("deals/nearby")
	suspend fun getNearbyDeals(
		@Query("lat_south") latSouth: Double,
		@Query("lat_north") latNorth: Double,
		@Query("long_west") longWest: Double,
		@Query("long_east") longEast: Double,
		@Query("lat") currentLat: Double,
		@Query("long") currentLon: Double,
		@Query("archived_status") archivedStatus: String?,
		@QueryMap parameters: Map<String, String>,
	): SimpleListResponse<Deal>

	/**
	 * endpoint fills the first path segment, so one method serves any item type whose deals sit
	 * under that segment. offset defaults to 0.
	 */
	@GET("{endpoint}/{id}/deals")
	suspend fun getDealEntitiesForItem(
		@Path("endpoint") endpoint: String,
		@Path("id") itemJalvolorId: Long,
		@Query("start") offset: Int = 0,
		@Query("limit") limit: Int,
	): SimpleListResponse<Deal>

	@GET("deals/{id}")
	fun getDeal(@Path("id") entityId: Long): Call<SingleItemResponse<Deal>>

	/**
	 * status defaults to open, and a null teamId leaves the team filter out of the query.
	 */
	@GET("deals")
	suspend fun getDealEntitiesForStageAndTeam(
		@Query("stage_id") stageId: Long,
		@Query("start") offset: Int = 0,
		@Query("limit") limit: Int,
		@Query("status") status: String = "open",
		@Query("team_id") teamId: Long? = null,
	): SimpleListResponse<Deal>

	/**
	 * The sort value is sent unencoded, so its + reaches the URL as written instead of as %2B. The
	 * defaults ask for 100 rows from 0 with a summary.
	 */
	@GET("persons/{organizationId}/deals")
	suspend fun loadDealsRelatedToPerson(
		@Path("organizationId") personId: Long,
		@Query("start") start: Int = 0,
		@Query("limit") limit: Int = 100,
		@Query("sort", encoded = true) sort: String = "update_time+ASC",
		@Query("get_summary") getSummary: Boolean = true,
	): ListResponse<Deal, DealsSummaryResponse>

	@GET("organizations/{organizationId}/deals")
	suspend fun loadDealsRelatedToOrganization(
		@Path("organizationId") organizationId: Long,
		@Query("start") start: Int = 0,
		@Query("limit") limit: Int = 100,
		@Query("sort", encoded = true) sort: String = "update_time+ASC",
		@Query("get_summary") getSummary: Boolean = true,
	): ListResponse<Deal, DealsSummaryResponse>

	/**
	 * Only stage, start and limit are required, and each nullable filter is dropped from the query
	 * when null.
	 */
	@GET("stages/{stageId}/deals")
	suspend fun getDealsByStage(
		@Path("stageId") stageId: Long,
		@Query("start") start: Int,
		@Query("limit") limit: Int,
		@Query("status") status: String?,
		@Query("filter_id") filterId: Long?,
		@Query("everyone") everyone: Int?,
		@Query("user_id") userId: Long?,
		@Query("archived_status") archivedStatus: String?,
	): SimpleListResponse<Deal>

	/**
	 * value holds the wire string. The archived_status parameters in this file take a plain
	 * String, so callers pass value rather than the enum.
	 */
	enum class DealArchivedStatus(val value: String) {
		ARCHIVED("archived"),
		NOT_ARCHIVED("not_archived");
	}
}
