/*
 * Wraps calls so that failures come back as null or a LoadState.Error instead of exceptions.
 * Suspend variants rethrow CancellationException first, so coroutine cancellation keeps
 * propagating. The null-returning variants report the failure to CrashReporter, wrapped in a
 * LoggingException that names the request.
 */
package com.jalvolor.common.util

import analytics3.CrashReporter
import com.jalvolor.models.LoadState
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

suspend fun <T> safeApiCall(requestName: String, call: suspend () -> T): T? {
    return try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        CrashReporter.logError(LoggingException(e, requestName))
        null
    }
}

@Suppress("TooGenericExceptionCaught", "SwallowedException")
suspend fun <T> resultApiCall(call: suspend () -> LoadState<T>, errorMessage: String): LoadState<T> {
    return try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Nothing is reported here; the original exception becomes the cause of an IOException
        // whose message is errorMessage.
        LoadState.Error(IOException(errorMessage, e))
    }
}

/**
 * This variant is not suspend and has no cancellation branch, so every Exception,
 * CancellationException included, is logged and turned into null.
 */
fun <T> safeCallSync(requestName: String, call: () -> T): T? {
    return try {
        call()
    } catch (e: Exception) {
        CrashReporter.logError(LoggingException(e, requestName))
        null
    }
}

suspend fun <T> safeApiCallIgnoringNotFound(call: suspend () -> T, requestName: String): T? {
    return try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Errors without a message and 404 responses are not reported
        if (e.message?.contains("HTTP 404") == false) {
            CrashReporter.logError(LoggingException(e, requestName))
        }
        null
    }
}
