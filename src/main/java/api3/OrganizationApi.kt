/*
 * Declares the Retrofit calls for organizations. Single read, update, create and delete return a
 * Call that the caller must execute or enqueue. The list and area reads are suspend functions that
 * return the decoded response directly. Every write carries the skip_offline_changes header.
 */
package api3

import app.api.model.OrganizationRequestBody
import app.api.references.Organization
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

/**
 * Organizations, in the shape of [PersonApi]; written from RetrofitOrganizationDataSource.
 */
interface OrganizationApi {

    /**
     * Reads one organization by its server id.
     */
    @GET(value = "organizations/{id}")
    fun getOrganization(@Path(value = "id") entityId: Long): Call<SingleItemResponse<Organization>>

    /**
     * Deletes the organization; only the status of the answer is read.
     */
    @DELETE(value = "organizations/{id}")
    @Headers(value = ["skip_offline_changes:true"])
    fun observeOrganization(@Path(value = "id") organizationId: Long?): Call<SimpleResponse>

    /**
     * Retrofit rejects a null path value when it builds the request, so the caller must pass an id
     * even though the type allows null.
     */
    @PUT(value = "organizations/{id}")
    @Headers(value = ["skip_offline_changes:true"])
    fun updateOrganization(
        @Path(value = "id") organizationId: Long?,
        @Body body: OrganizationRequestBody,
    ): Call<SingleItemResponse<Organization>>

    /**
     * The answer holds the new organization with its server id.
     */
    @POST(value = "organizations")
    @Headers(value = ["skip_offline_changes:true"])
    fun addOrganization(@Body body: OrganizationRequestBody): Call<SingleItemResponse<Organization>>

    /**
     * Pages are asked for by offset: start is the index of the first item and limit the page size.
     * Retrofit leaves out any query parameter whose value is null, so each null filter is simply
     * not sent.
     */
    @GET(value = "organizations")
    suspend fun listOrganizations(
        @Query(value = "start") start: Int,
        @Query(value = "limit") limit: Int,
        @Query(value = "filter_id") filterId: Long?,
        @Query(value = "user_id") userId: Long?,
        @Query(value = "team_id") teamId: Long?,
        @Query(value = "first_char") firstChar: Char?,
        @Query(value = "sort") sort: String?,
    ): SimpleListResponse<Organization>

    /**
     * Sends the bounding box, a center point and every entry of queryParams as extra query
     * parameters.
     */
    @GET(value = "organizations/nearby")
    suspend fun getOrganizationsInArea(
        @Query(value = "lat_south") latSouth: Double,
        @Query(value = "lat_north") latNorth: Double,
        @Query(value = "long_west") longWest: Double,
        @Query(value = "long_east") longEast: Double,
        @Query(value = "lat") lat: Double,
        @Query(value = "long") centerLongitude: Double,
        @QueryMap queryParams: Map<String, String>,
    ): SimpleListResponse<Organization>
}
