/*
 * Error handler for a person-list flow that passes the throwable to CrashReporter.logError and
 * emits no replacement list.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.models.PersonData
import kotlinx.coroutines.flow.FlowCollector
import analytics3.CrashReporter

private class OfflineListErrorLogLambda {
    suspend operator fun invoke(collector: FlowCollector<List<PersonData>>, e: Throwable) {
        CrashReporter.logError(e)
    }
}
