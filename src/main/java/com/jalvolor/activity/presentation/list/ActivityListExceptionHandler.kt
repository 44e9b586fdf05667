/*
 * Coroutine exception handler that forwards every uncaught exception to CrashReporter.logError and
 * ignores the context it was thrown in.
 */
package com.jalvolor.activity.presentation.list

import analytics3.CrashReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ActivityListExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReporter.logError (exception)
    }
}
