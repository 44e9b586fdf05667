/*
 * Sends each exception handed to this coroutine context element to CrashReporter.logException; the
 * caller supplies the key under which it sits in a context.
 */
package com.jalvolor.ui.activities.note

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import analytics3.CrashReporter

class NoteCoroutineExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReporter.logException(exception)
    }
}
