/*
 * Supplies a coroutine exception handler that logs each uncaught exception it receives to the
 * crash reporter.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import analytics3.CrashReporter

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Callers pass CoroutineExceptionHandler.Key so a coroutine context can find this element.
 */
class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReporter.logError(exception)
    }
}
