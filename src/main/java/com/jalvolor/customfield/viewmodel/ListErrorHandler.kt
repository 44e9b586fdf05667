/*
 * Handles an error in a PersonDuplicate list flow by logging it to CrashReporter; emits nothing.
 */
package com.jalvolor.customfield.viewmodel

import analytics3.CrashReporter
import com.jalvolor.models.PersonDuplicate
import kotlinx.coroutines.flow.FlowCollector

internal class ListErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<List<PersonDuplicate>>, e: Throwable) {
        CrashReporter.logError(e)
    }
}
