/*
 * Reads one page of timeline items for a person, organization, deal or lead. The four calls differ
 * only in the path and in the lead id being a String instead of a Long. Each call passes items,
 * start and limit straight through as query values, and Retrofit URL-encodes the id into the path.
 */
package api3

import app.api.model.TimelineItemResponse
import app.api.response.SimpleListResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FlowApi {
    @GET("flow/person/{personId}")
    suspend fun getFlowForPerson(
        @Path("personId") id: Long,
        @Query("items") items: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
    ): SimpleListResponse<TimelineItemResponse>

    @GET("flow/organization/{organizationId}")
    suspend fun getFlowForOrganization(
        @Path("organizationId") id: Long,
        @Query("items") items: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
    ): SimpleListResponse<TimelineItemResponse>

    @GET("flow/deal/{dealId}")
    suspend fun getFlowForDeal(
        @Path("dealId") id: Long,
        @Query("items") items: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
    ): SimpleListResponse<TimelineItemResponse>

    /**
     * Lead ids are Strings, so Retrofit percent-encodes any reserved characters in them within the
     * path.
     */
    @GET("flow/lead/{leadId}")
    suspend fun getFlowForLead(
        @Path("leadId") id: String,
        @Query("items") items: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
    ): SimpleListResponse<TimelineItemResponse>
}
