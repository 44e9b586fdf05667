/*
 * Reports any uncaught coroutine failure to CrashReporter, then clears the view model's
 * isConverting flag so conversion state ends.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import analytics3.CrashReporter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ConvertLeadExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: TaltaTraToDealViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReporter.logError(exception)
        // Cleared even on failure, so the view model stops showing a conversion in progress.
        viewModel.isConverting.value = false
    }
}
