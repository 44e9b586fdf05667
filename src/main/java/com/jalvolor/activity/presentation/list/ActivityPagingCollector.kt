/*
 * Wraps a downstream collector so that each emitted PagingData gets DateHeaderLambda separators
 * before it is passed on.
 */
package com.jalvolor.activity.presentation.list

import activities.ActivityListRow

import androidx.paging.PagingData
import androidx.paging.insertSeparators

import kotlinx.coroutines.flow.FlowCollector

class ActivityPagingCollector(private val collector: FlowCollector<PagingData<ActivityListRow>>) :
    FlowCollector<PagingData<ActivityListRow>> {
    override suspend fun emit(value: PagingData<ActivityListRow>) {
        // Paging calls the generator for each adjacent pair, including the list ends, where one
        // side is null.
        val withSeparators = value.insertSeparators(
            generator = DateHeaderLambda()
        )
        collector.emit(withSeparators)
    }
}
