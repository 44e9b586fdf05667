/*
 * OkHttp interceptor that rebuilds each outgoing request with an API version header, a JSON
 * Content-Type for every method except DELETE, and a User-Agent from RetrofitFactory.
 */
package interceptor

import app.http.RetrofitFactory
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class MobileHeadersInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        val builder: Request.Builder = chain.request().newBuilder()

        builder.header("X-Jalvolor-Mobile-Api", "v1")

        // GET requests also receive the JSON content type.
        if (original.method != "DELETE") {
            builder.header("Content-Type", "application/json")
        }

        builder.header("User-Agent", RetrofitFactory.buildUserAgent())

        return chain.proceed(builder.build())
    }
}
