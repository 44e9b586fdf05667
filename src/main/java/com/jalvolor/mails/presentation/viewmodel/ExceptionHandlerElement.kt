/*
 * Sends any coroutine exception it is asked to handle to CrashReporter.logError. It registers
 * under the CoroutineExceptionHandler key, so adding it to a context sets that context's handler.
 */
package com.jalvolor.mails.presentation.viewmodel

import analytics3.CrashReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExceptionHandlerElement : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReporter.logError(exception)
    }
}
