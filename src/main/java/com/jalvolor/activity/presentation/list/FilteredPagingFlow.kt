/*
 * Cold flow that, on each collection, runs the source and sends every paging snapshot through a
 * FilteredPagingCollector bound to the same view model and filter.
 */
package com.jalvolor.activity.presentation.list

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredPagingFlow(
    val source: Flow<PagingData<ActivityListRow>>,
    private val viewModel: ActivityListViewModel,
    val filter: FilterPdActivityList) : Flow<PagingData<ListUiState>> {

    override suspend fun collect(collector: FlowCollector<PagingData<ListUiState>>) {
        source.collect(FilteredPagingCollector(collector, viewModel, filter))
    }
}
