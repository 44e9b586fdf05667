/*
 * Matches the shape of a Flow catch action. It sends the throwable to CrashReporter and emits
 * nothing to the collector.
 */
package com.jalvolor.activity.presentation.list

import analytics3.CrashReporter

import androidx.paging.PagingData

import kotlinx.coroutines.flow.FlowCollector

class ActivityListErrorLogger : suspend (FlowCollector<PagingData<ListUiState>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PagingData<ListUiState>>, e: Throwable) {
        CrashReporter.logError(e)
    }
}
