package remote

import app.api.response.SimpleListResponse
import retrofit2.http.GET

/**
 * The onboarding actions the signed-in user has completed (e.g. "schedule_activity_action"), which
 * the Focus actions card and the trial soft blocker count (ApiListFetcher).
 */
interface ListApi {
    @GET("onboardingActions")
    suspend fun getList(): SimpleListResponse<String>
}
