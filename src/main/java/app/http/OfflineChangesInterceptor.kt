/*
 * Before each request goes on, runs the offline-change use case synchronously, unless the
 * request's skip_offline_changes header is true. It then strips that header so it is not sent
 * onward. A failing use case is reported and does not stop the request.
 */
package app.http

import analytics3.CrashReporter
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.kodein.di.DI
import org.kodein.di.instance
import usecases.OfflineChangeUseCase
import java.io.IOException

class OfflineChangesInterceptor(
    di: DI
) : Interceptor {

    private val offlineChangeUseCase: OfflineChangeUseCase by di.instance()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        // Only the text true, in any letter case, counts as true. An absent header or any other
        // value lets the use case run.
        val skipOfflineChanges = originalRequest.header("skip_offline_changes")?.toBoolean() ?: false
        try {
            if (!skipOfflineChanges) {
                offlineChangeUseCase.execute()
            }
        } catch (exception: Exception) {
            CrashReporter.logError(exception)
        }
        val customHeaderRemoved: Request = originalRequest.newBuilder()
            .removeHeader("skip_offline_changes")
            .build()
        return chain.proceed(customHeaderRemoved)
    }

}
