package app.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored session token (the pipe-session-token cookie's value) with every request, so
 * the server knows the session from the first request on.
 */
class AuthHeaderInterceptor(private val sessionToken: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("Authorization", "Bearer $sessionToken")
                .build(),
        )
}
