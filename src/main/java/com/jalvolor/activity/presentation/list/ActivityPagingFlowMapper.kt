/*
 * A cold Flow wrapper: each collect subscribes to the source and routes every PagingData through
 * ActivityPagingCollector to add separators.
 */
package com.jalvolor.activity.presentation.list

import activities.ActivityListRow

import androidx.paging.PagingData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActivityPagingFlowMapper(private val source: Flow<PagingData<ActivityListRow>>) :
    Flow<PagingData<ActivityListRow>> {
    override suspend fun collect(collector: FlowCollector<PagingData<ActivityListRow>>) {
        source.collect(ActivityPagingCollector(collector))
    }
}
