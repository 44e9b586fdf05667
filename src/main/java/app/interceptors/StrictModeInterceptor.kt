package app.interceptors

import android.net.TrafficStats
import okhttp3.Interceptor
import okhttp3.Response

/**
 * StrictMode reports sockets that carry no traffic tag; this tags the calling thread's sockets
 * before the request goes out.
 */
class StrictModeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        TrafficStats.setThreadStatsTag(THREAD_STATS_TAG)
        return chain.proceed(chain.request())
    }

    private companion object {
        const val THREAD_STATS_TAG = 0x4A4C
    }
}
