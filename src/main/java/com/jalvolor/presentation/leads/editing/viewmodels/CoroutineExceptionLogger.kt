/*
 * Reports every uncaught coroutine exception to CrashReporter and ignores the context; it sits in
 * a coroutine context under the handler key given to its constructor.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import analytics3.CrashReporter

class CoroutineExceptionLogger(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(
    key
), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        throwable: Throwable
    ) {
        CrashReporter.logError(throwable)
    }
}
