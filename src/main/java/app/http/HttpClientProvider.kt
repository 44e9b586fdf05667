/*
 * Builds one shared OkHttpClient when the object is first used. It follows redirects, uses
 * 60-second connect, read and write timeouts, takes its TLS settings from SslConfig, and adds
 * three application interceptors.
 */
package app.http

import interceptor.MobileHeadersInterceptor
import interceptor.SslConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object HttpClientProvider {
    val client: OkHttpClient = OkHttpClient.Builder().apply {
        followRedirects(true)
        followSslRedirects(true)

        connectTimeout(60, TimeUnit.SECONDS)
        readTimeout(60, TimeUnit.SECONDS)
        writeTimeout(60, TimeUnit.SECONDS)

        val sslConfig = SslConfig()

        // TLS
        sslConfig.hostnameVerifier()?.let { hostnameVerifier(it) }
        // A value that SslConfig returns as null leaves the builder's default in place. The socket
        // factory and trust manager are only applied as a pair.
        val sslSocketFactory = sslConfig.sslSocketFactory()
        val trustManager = sslConfig.trustManager()
        if (sslSocketFactory != null && trustManager != null) {
            sslSocketFactory(sslSocketFactory, trustManager)
        }

        // Application interceptors run in the order they are added: MobileHeadersInterceptor sees
        // each call first, then the logger, then ServerAddressInterceptor.
        addInterceptor(MobileHeadersInterceptor())
        addInterceptor(createLoggingInterceptor())
        addInterceptor(ServerAddressInterceptor())
    }.build()

    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // Level NONE makes this logger write nothing.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }
}
