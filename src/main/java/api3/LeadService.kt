/*
 * Lists, reads, creates, updates and deletes leads, whose ids are strings, and reads lead filters
 * and labels. Most reads suspend, while create, update, delete and getLeadCall return a Call.
 * Every write carries skip_offline_changes.
 */
package api3

import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import app.lead.LeadLabel
import app.lead.LeadEntity
import app.lead.LeadListItem
import com.google.gson.JsonObject
import com.jalvolor.retrofit.entities.recents.FilterEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LeadService {

	@GET("leads/list")
	suspend fun getLeads(
		@Query("start") offset: Int,
		@Query("limit") limit: Int,
		@Query("sort") sort: String,
		@Query("user_id") userId: Long?,
		@Query("filter_id") filterId: Int?,
		@Query("team_id") teamId: Int?,
		@Query("archived") archived: Boolean,
	): SimpleListResponse<LeadListItem>

	/**
	 * Same filters path as FilterService, narrowed by a type query that defaults to leads.
	 */
	@GET("filters")
	suspend fun getLeadFilters(@Query("type") type: String = "leads"): SimpleListResponse<FilterEntity>

	@GET("leads/{id}")
	suspend fun getLead(@Path("id") id: String): SingleItemResponse<LeadEntity>

	/**
	 * The same request as getLead, but as a Call for code that executes or enqueues it itself.
	 */
	@GET("leads/{id}")
	fun getLeadCall(@Path("id") id: String): Call<SingleItemResponse<LeadEntity>>

	/**
	 * Same PATCH as updateLead, but with a map body instead of a JsonObject and run as a suspend
	 * call.
	 */
	@Headers("skip_offline_changes:true")
	@PATCH("leads/{id}")
	suspend fun updateLeadFromMap(@Path("id") entityId: String, @Body body: HashMap<String, Any>): SingleItemResponse<LeadEntity>

	/**
	 * Adds a second fixed header, x-lead-source, whose value is Manually created.
	 */
	@Headers("skip_offline_changes:true", "x-lead-source: Manually created")
	@POST("leads")
	fun createLead(@Body lead: JsonObject): Call<SingleItemResponse<LeadEntity>>

	@Headers("skip_offline_changes:true")
	@PATCH("leads/{id}")
	fun updateLead(@Path("id") id: String, @Body lead: JsonObject): Call<SingleItemResponse<LeadEntity>>

	@GET("leadLabels")
	suspend fun getLeadLabels(): SimpleListResponse<LeadLabel>

	@DELETE("leads/{id}")
	@Headers("skip_offline_changes:true")
	fun deleteLead(@Path("id") id: String): Call<SingleItemResponse<Unit>>
}
