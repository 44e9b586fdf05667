package api3

import app.activity2.PdActivityTypeEntity
import app.api.response.SimpleListResponse
import retrofit2.http.GET

/**
 * The company's activity types; written from ActivityTypeRemoteDataSource.
 */
interface ActivityTypeApi {

    @GET("activityTypes")
    suspend fun getActivityTypes(): SimpleListResponse<PdActivityTypeEntity>
}
