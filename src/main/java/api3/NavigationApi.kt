/*
 * Loads the current user's session and promo codes from fe-navigation-api, and can also load a
 * session from a URL supplied at call time.
 */
package api3

import app.api.model.PromoCodeResponse
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url
import app.user.UserSession

interface NavigationApi {

    @GET("fe-navigation-api/user-self")
    suspend fun getUserSelf(): SingleItemResponse<UserSession>

    /**
     * An absolute url bypasses the base URL, and session_token is appended to its query.
     */
    @GET
    suspend fun fetchNavigationUrl(
        @Url url: String,
        @Query("session_token") sessionToken: String,
    ): SingleItemResponse<UserSession>

    @GET("fe-navigation-api/promo-codes")
    suspend fun getPromoCodes(): SingleItemResponse<PromoCodeResponse>
}
