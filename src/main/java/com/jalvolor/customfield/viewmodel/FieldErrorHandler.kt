/*
 * Handles an error in a Follower list flow by logging it to CrashReporter, and emits nothing.
 */
package com.jalvolor.customfield.viewmodel

import analytics3.CrashReporter
import com.jalvolor.models.Follower
import kotlinx.coroutines.flow.FlowCollector

internal class FieldErrorHandler {
    /**
     * The collector is received but never written to, so the stream gets no fallback value.
     */
    suspend operator fun invoke(collector: FlowCollector<List<Follower>>, e: Throwable) {
        CrashReporter.logError(e)
    }
}
