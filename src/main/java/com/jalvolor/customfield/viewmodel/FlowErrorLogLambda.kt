/*
 * Error handler for an unfilled-counts flow: the throwable goes to CrashReporter.logError, and the
 * collector is left untouched, so nothing is emitted.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.CustomFieldRepository
import kotlinx.coroutines.flow.FlowCollector
import analytics3.CrashReporter

private class FlowErrorLogLambda {
    suspend operator fun invoke(collector: FlowCollector<CustomFieldRepository.UnfilledCounts>, e: Throwable) {
        CrashReporter.logError(e)
    }
}
