package app.http

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import session.cookies.SessionConfig

/**
 * Sends the requests for the program's hosts (SessionConfig.host and its subdomains) to the server
 * that the setting [SessionConfig.SERVER_PROPERTY] names, scheme and port included, when it is
 * set. The host the code named goes along in X-Forwarded-Host, and the answer's request (the last
 * one, after the server's redirects on itself) names that host again, so the code reads the URL it asked for.
 */
class ServerAddressInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val server = System.getProperty(SessionConfig.SERVER_PROPERTY)?.toHttpUrlOrNull()
        val host = request.url.host
        if (server == null || (host != SessionConfig.host && !host.endsWith(".${SessionConfig.host}"))) {
            return chain.proceed(request)
        }
        val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        val response = chain.proceed(request.newBuilder().url(url).header("X-Forwarded-Host", host).build())
        val last = response.request
        if (last.url.host != server.host || last.url.port != server.port) return response
        val named = last.url.newBuilder().scheme(request.url.scheme).host(host).port(request.url.port).build()
        return response.newBuilder().request(last.newBuilder().url(named).build()).build()
    }
}
