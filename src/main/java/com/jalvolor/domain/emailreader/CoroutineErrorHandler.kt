/*
 * Sends every exception that reaches this coroutine exception handler to CrashReporter.logError;
 * because it registers under the CoroutineExceptionHandler key, adding it to a context replaces
 * any other handler there.
 */
package com.jalvolor.domain.emailreader

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import analytics3.CrashReporter

class CoroutineErrorHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReporter.logError(exception)
    }
}
