/*
 * Fetches user suites from a URL chosen at call time, adding the session token as a session_token
 * query parameter.
 */
package api3

import app.api.model.UserSuitesResponse
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface DynamicUrlApi {

    @GET
    suspend fun fetchUrl(
        @Url url: String,
        @Query("session_token") sessionToken: String,
    ): SingleItemResponse<UserSuitesResponse>
}
