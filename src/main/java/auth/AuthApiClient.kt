package auth

import app.api.model.LoginDataCookieTokenEntity
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The profile call of the login: LoginVerificationRepository.fetchUserSession creates this
 * interface on the app-host Retrofit and asks `https://{domain}.{host}/api/v1/user/profile` for the
 * user (with companies) and the default company, authenticated by the session token of the login
 * cookie, in the style of DynamicUrlApi and NavigationApi.fetchNavigationUrl.
 */
interface AuthApiClient {

    @GET
    suspend fun fetchUserSession(
        @Url url: String,
        @Query("session_token") sessionToken: String,
    ): LoginDataCookieTokenEntity
}
