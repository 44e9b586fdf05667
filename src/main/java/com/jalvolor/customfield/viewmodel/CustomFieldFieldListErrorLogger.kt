/*
 * Error handler for a follower-list flow that reports the throwable to CrashReporter and emits
 * nothing.
 */
package com.jalvolor.customfield.viewmodel

import analytics3.CrashReporter
import com.jalvolor.models.Follower
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<List<Follower>>.CustomFieldFieldListErrorLogger(e: Throwable) {
    CrashReporter.logError(e)
}
