/*
 * Sends each uncaught coroutine exception it receives to CrashReporter.logError, and CallReceiver
 * builds it with the standard handler key.
 */
package com.jalvolor.ui.activities.call

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import analytics3.CrashReporter

class CallReceiverExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
	CoroutineExceptionHandler {
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		CrashReporter.logError(exception)
	}
}
