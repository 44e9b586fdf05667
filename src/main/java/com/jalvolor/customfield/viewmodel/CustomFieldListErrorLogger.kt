/*
 * Error handler for a suggestion-list flow that reports the throwable to CrashReporter and emits
 * nothing.
 */
package com.jalvolor.customfield.viewmodel

import analytics3.CrashReporter
import com.jalvolor.models.Suggestion
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<List<Suggestion>>.CustomFieldListErrorLogger(e: Throwable) {
    CrashReporter.logError(e)
}
