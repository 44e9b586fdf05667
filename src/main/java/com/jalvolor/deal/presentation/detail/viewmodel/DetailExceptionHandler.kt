/*
 * Coroutine exception handler that sends each exception it receives to CrashReporter.logError and
 * does nothing more.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import analytics3.CrashReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The caller passes CoroutineExceptionHandler.Key, which is how a coroutine context finds this
 * element as its handler.
 */
class DetailExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReporter.logError(exception)
    }
}
