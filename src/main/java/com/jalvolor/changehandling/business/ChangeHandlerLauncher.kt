/*
 * Resolves the OfflineChangeUseCase from the DI container at each call and runs its execute
 * method. trigger starts it in a new coroutine on Dispatchers.Default and returns at once, while
 * triggerNow blocks the caller until it finishes. Failures from the background run go to a private
 * handler that logs them to CrashReporter.
 */
package com.jalvolor.changehandling.business

import analytics3.CrashReporter
import app.filters.ChangesTrigger
import com.jalvolor.common.util.launchWithHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import usecases.OfflineChangeUseCase

/**
 * Runs the [OfflineChangeUseCase] either in the background or on the calling thread.
 */
class ChangeHandlerLauncher(val di: DI) : ChangesTrigger {

    /**
     * Built with CoroutineExceptionHandler.Key as its context key, so coroutines look it up as
     * their exception handler.
     */
    private val exceptionHandler: ChangeHandlerExceptionHandler = ChangeHandlerExceptionHandler(CoroutineExceptionHandler.Key)

    private class ChangeHandlerExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }

    override fun trigger() {
        // A new scope is made on each call, and nothing here keeps or cancels it.
        CoroutineScope(Dispatchers.Default).launchWithHandler(exceptionHandler) {
            di.direct.instance<OfflineChangeUseCase>().execute()
        }
    }

    override fun triggerNow() {
        // Any exception reaches the caller, not CrashReporter.
        di.direct.instance<OfflineChangeUseCase>().execute()
    }
}
