/*
 * Error handler for a follower-list flow that passes the throwable to CrashReporter.logError and
 * emits no replacement list.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.models.Follower
import kotlinx.coroutines.flow.FlowCollector
import analytics3.CrashReporter

private class FieldListErrorLogLambda {
    suspend operator fun invoke(collector: FlowCollector<List<Follower>>, e: Throwable) {
        CrashReporter.logError(e)
    }
}
