/*
 * Is placed in a coroutine context under the key given to the constructor; any uncaught failure
 * that reaches this handler is passed on as an error report.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import analytics3.CrashReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

// Coroutine exception handler that reports errors to CrashReporter.
class ExceptionLogger(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    /**
     * The context of the failed coroutine is ignored, so only the throwable itself is reported.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReporter.logError(exception)
    }
}
