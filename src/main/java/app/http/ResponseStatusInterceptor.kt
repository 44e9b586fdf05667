/*
 * Checks the status of each response from the OkHttp chain, reports unsuccessful ones, and reacts
 * to certain codes. 401 releases the session, 402 restarts the session or opens the account
 * restrictions screen depending on stored flags, and 429 starts up to three paused retries. The
 * instance registered on a client keeps no call state. Each intercept runs on a fresh copy whose
 * fields hold the current chain, request, response and retry count, which the private helpers read
 * and update. Any exception is reported and turned into a synthetic 503 response.
 */
package app.http

import analytics3.CrashReporter
import app.resources3.ResourceIds
import app.session.SessionDependencies
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.jalvolor.commonfeatures.restrictions.AccountRestrictionsActivity
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import snackbar.SnackBarManager
import java.util.concurrent.TimeUnit

/**
 * Handles most used response codes > 400 from server
 *
 * @param session Session provider
 */
class ResponseStatusInterceptor(
    private val session: SessionDependencies,
    private val sessionPrefs: PreferencesStorage
) : Interceptor {
    /**
     * Per-call state, set only on the copy made in intercept. retryCount counts retries made after
     * the first attempt.
     */
    private var retryCount: Int = 0
    private var perCall: Boolean = false
    private lateinit var chain: Interceptor.Chain
    private lateinit var request: Request
    private lateinit var response: Response

    /**
     * Generate an error response
     */
    private fun createErrorResponse(request: Request): Response {
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .message("")
            .body("".toResponseBody())
            .code(503)
            .build()
    }

    /**
     * Logs that the last request retry allowance exceeded
     */
    private fun logRetryExceeded() {
        val code: Int = response.code
        val retryCount: Int = retryCount
        val requestType: String = request.method
        val url: HttpUrl = sanitizeUrl(request)
        val message = "Retry exceeded - Response code:[$code] Retry:[$retryCount] Request type:[$requestType] URL:[$url]"
        CrashReporter.logError(Throwable("$TAG: $message"))
    }

    /**
     * Logs that we had a successful retry
     */
    private fun logRetrySuccess() {
        val code: Int = response.code
        val retryCount: Int = retryCount
        val url: HttpUrl = sanitizeUrl(request)
        val message = "Successful after retry - Response code:[$code] Retry:[$retryCount] URL:[$url]"
        CrashReporter.logError(Throwable("$TAG: $message"))
    }

    private fun logUnsuccessful() {
        val code: Int = response.code
        val url: HttpUrl = sanitizeUrl(request)
        val message = "Unsuccessful - Response code:[$code] URL:[$url]"
        // Device management requests also show an error snackbar
        if (request.url.toString().contains("mobile-dm/devices")) {
            SnackBarManager.showSnackBar(ResourceIds.dm__error__encountered)
        }
        CrashReporter.logWarning(Throwable("$TAG: $message"))
    }

    private fun handleUnauthorized() {
        val url: HttpUrl = sanitizeUrl(request)
        val message = "Unauthorized Response, Logging out user - Response code:[401] URL:[$url]"
        CrashReporter.logError(Throwable("$TAG: $message"))
        session.release()
    }

    private fun hasExceededRetries(): Boolean {
        return retryCount >= MAX_ATTEMPTS
    }

    /**
     * Retry previous request
     */
    private tailrec fun retryRequest(retryPause: Long): Response {
        // Stops once three retries were made, or once the latest code is neither 429 nor in
        // 500..600. Only stopping at the limit is logged as exceeded. Example: 429 followed by
        // 503, 503, 503 gives three retries and 60 s of sleep, and the last 503 is returned.
        if (!shouldRetry()) {
            if (hasExceededRetries()) {
                logRetryExceeded()
            }
            return response
        }

        // The pause blocks the calling thread before every retry, the first one included.
        TimeUnit.SECONDS.sleep(retryPause)
        retryCount++

        val retryRequest: Request = request.newBuilder().build()
        // The previous response is closed before proceeding again so its body is released. Only
        // the newest response is kept.
        response.close()
        response = chain.proceed(retryRequest)

        // Every retry result is logged, so two failing retries followed by a success give two
        // unsuccessful entries and one success entry.
        if (isSuccessful()) {
            logRetrySuccess()
        } else {
            logUnsuccessful()
        }

        return retryRequest(retryPause)
    }

    private fun shouldRetry(): Boolean {
        return if (retryCount >= MAX_ATTEMPTS) {
            false
        } else {
            when (response.code) {
                // Rate Limit by Backend
                429 -> true
                in SERVERS_ERROR_RANGE -> true
                else -> false
            }
        }
    }

    private fun isSuccessful(): Boolean {
        // Only 200 through 210 count as success, so a code such as 304 is treated as unsuccessful.
        return response.code in SUCCESSFUL_RANGE
    }

    private fun isUnsuccessful(): Boolean {
        return response.code !in SUCCESSFUL_RANGE
    }

    private fun sanitizeUrl(request: Request): HttpUrl {
        // Drops every session_token value, keeps only the first value of each other parameter, and
        // drops parameters that have no value. Example: ?a=1&a=2&session_token=x&b becomes ?a=1.
        val paramsToDiscard = listOf("session_token")
        val queryParameters = request.url.queryParameterNames
        val cleanedQueryParameters: List<Pair<String, String?>> =
            queryParameters.filterNot { it in paramsToDiscard }.map {
                val param = request.url.queryParameterValues(it).firstOrNull()
                return@map Pair<String, String?>(it, param)
            }
        return request.url.newBuilder().apply {
            queryParameters.forEach {
                removeAllQueryParameters(it)
            }
            cleanedQueryParameters.forEach { (paramName, paramValue) ->
                if (paramValue != null) {
                    addQueryParameter(paramName, paramValue)
                }
            }
        }.build()
    }

    private fun shortUrl(request: Request): String {
        val paramUrl = sanitizeUrl(request).toString()
        val offset = paramUrl.indexOf(".app.example")
        if (offset != -1) {
            return paramUrl.substring(offset)
        }
        return paramUrl
    }

    /**
     * Intercept the request and check the response
     *
     * @param chain okHttp chain provider
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // The registered instance hands each call to a new copy flagged perCall, so separate calls
        // do not share the mutable fields.
        if (!perCall) {
            return ResponseStatusInterceptor(session, sessionPrefs).also { it.perCall = true }.intercept(chain)
        }
        val crashlytics = Firebase.crashlytics
        try {
            retryCount = 0
            this.chain = chain
            request = chain.request()

            response = chain.proceed(request)
            val responseCode = response.code

            if (isUnsuccessful()) {
                logUnsuccessful()
            }

            when (responseCode) {
                401 -> handleUnauthorized()
                402 -> {
                    // If both stored flags are false, the session restarts. If the first-run flag
                    // is true, the restrictions screen opens instead. Any other combination does
                    // nothing.
                    val noCachedRestrictions = sessionPrefs.getCachedFlag() == false
                    val firstRun = sessionPrefs.getFirstRunFlag() == false
                    if (noCachedRestrictions && firstRun) {
                        session.restart("ResponseStatusInterceptor")
                    } else if (sessionPrefs.getFirstRunFlag() == true) {
                        AccountRestrictionsActivity.start(session.context)
                    }
                }
                // Retries start only when the first response is 429. A first 5xx is logged but not
                // retried.
                429 -> {
                    // Retry with 20 s pauses
                    response = retryRequest(20)
                }
            }

            // Checked again because a retry may have replaced the response.
            if (isUnsuccessful()) {
                crashlytics.setCustomKey(
                    "last_request_unsuccessful",
                    shortUrl(request)
                )
            }

            return response
        } catch (exception: Exception) {
            // Any failure, an interrupted retry pause included, ends here with this key, a report
            // and a 503 response.
            crashlytics.setCustomKey(
                "last_request_failed",
                shortUrl(request)
            )
            CrashReporter.logError(exception)
            return createErrorResponse(request)
        }
    }

    companion object {
        /**
         * At most three retries follow the first attempt.
         */
        const val MAX_ATTEMPTS = 3
        private val SUCCESSFUL_RANGE = 200..210
        private val SERVERS_ERROR_RANGE = 500..600
        private val TAG: String = ResponseStatusInterceptor::class.java.simpleName
    }
}
