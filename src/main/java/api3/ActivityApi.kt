/*
 * Retrofit declarations of the activities endpoints: fetch one, list a page, create, update and
 * delete, each answered in the app's response wrappers. Only getActivities suspends and returns
 * its body directly; the others return a Call that the caller must execute or enqueue.
 */
package api3

import app.activity2.PdActivityEntity
import app.activity2.PdActivityRequestBody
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

/**
 * Activities; written from ActivityRemoteDataSource, in the style of [DealService].
 */
interface ActivityApi {

    @GET("activities/{id}")
    fun getActivity(@Path("id") entityId: Long): Call<SingleItemResponse<PdActivityEntity>>

    /**
     * Null filters are left out of the query.
     */
    @GET("activities")
    suspend fun getActivities(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("user_id") userId: Long?,
        @Query("filter_id") filterId: Long?,
        @Query("type") type: String?,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
        @Query("done") isDone: Int?,
        @Query("sort") sort: String?,
    ): SimpleListResponse<PdActivityEntity>

    /**
     * Each write (add, update, delete) sends the header skip_offline_changes:true, while the reads
     * send none.
     */
    @Headers("skip_offline_changes:true")
    @POST("activities")
    fun addActivity(@Body activity: PdActivityRequestBody): Call<SingleItemResponse<PdActivityEntity>>

    /**
     * The body is a map of field names to values, so an update sends just the keys put into it.
     */
    @Headers("skip_offline_changes:true")
    @PUT("activities/{id}")
    fun updateActivity(@Body activity: HashMap<String, Any?>, @Path("id") id: Long?): Call<SingleItemResponse<PdActivityEntity>>

    /**
     * Deletion is answered by a plain SimpleResponse, carrying no entity.
     */
    @Headers("skip_offline_changes:true")
    @DELETE("activities/{id}")
    fun deleteActivity(@Path("id") id: Long): Call<SimpleResponse>
}
