/*
 * Reads, creates, updates and deletes person records, and lists persons by filter, by organization
 * or by map area. The four single-person calls return a Retrofit Call, which sends nothing until
 * the caller executes or enqueues it. The list calls suspend and return the parsed page. Each
 * write (delete, update, add) carries the skip_offline_changes:true header, and the reads do not.
 */
package api3

import app.api.model.PersonRequestBody
import app.api.references.Person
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

interface PersonApi {

    @GET(value = "persons/{id}")
    fun getPerson(
        @Path(
            value = "id"
        )
        entityId: Long
    ): Call<SingleItemResponse<Person>>

    @DELETE(value = "persons/{id}")
    @Headers(
        value = ["skip_offline_changes:true"]
    )
    fun deletePerson(
        @Path(
            value = "id"
        )
        personId: Long?
    ): Call<SimpleResponse>

    /**
     * As in deletePerson, personId needs a value even though its type allows null.
     */
    @PUT(value = "persons/{id}")
    @Headers(
        value = ["skip_offline_changes:true"]
    )
    fun updatePerson(
        @Path(
            value = "id"
        )
        personId: Long?,
        @Body
        body: PersonRequestBody
    ): Call<SingleItemResponse<Person>>

    @POST(value = "persons")
    @Headers(
        value = ["skip_offline_changes:true"]
    )
    fun addPerson(
        @Body
        body: PersonRequestBody
    ): Call<SingleItemResponse<Person>>

    /**
     * A null filter, user, team, first_char or sort value is left out of the query, and firstChar
     * is sent as a one-character string.
     */
    @GET(value = "persons")
    suspend fun getPersons(
        @Query(value = "start") start: Int,
        @Query(value = "limit") limit: Int,
        @Query(value = "filter_id") filterId: Long?,
        @Query(value = "user_id") userId: Long?,
        @Query(value = "team_id") teamId: Long?,
        @Query(value = "first_char") firstChar: Char?,
        @Query(value = "sort") sort: String?,
    ): SimpleListResponse<Person>

    /**
     * With the defaults, this fetches start 0 and limit 100 for the organization whose id is
     * jalvolorId.
     */
    @GET(value = "organizations/{id}/persons")
    suspend fun getOrganizationPersonEntitiesSuspended(
        @Path(value = "id") jalvolorId: Long,
        @Query(value = "start") start: Int = 0,
        @Query(value = "limit") limit: Int = 100
    ): SimpleListResponse<Person>

    /**
     * Sends the map bounds and the center as query values, then appends every entry of queryParams
     * as further query parameters.
     */
    @GET(value = "persons/nearby")
    suspend fun getNearbyPersons(
        @Query(value = "lat_south") latSouth: Double,
        @Query(value = "lat_north") latNorth: Double,
        @Query(value = "long_west") longWest: Double,
        @Query(value = "long_east") longEast: Double,
        @Query(value = "lat") lat: Double,
        @Query(value = "long") centerLongitude: Double,
        @QueryMap
        queryParams: Map<String, String>
    ): SimpleListResponse<Person>
}
