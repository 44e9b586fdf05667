/*
 * Loads the filtered activity list as paged UI state and streams it into the given collector. It
 * queries the data source with the filter fields and runs that query on the IO context. The
 * snapshots are then converted through FilteredPagingFlow and cached inside a local coroutine
 * scope.
 */
package com.jalvolor.activity.presentation.list

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn

class LoadActivitiesLambda(
    viewModel: ActivityListViewModel
) : suspend (FlowCollector<PagingData<ListUiState>>, FilterPdActivityList) -> Unit {
    val viewModel: ActivityListViewModel

    init {
        this.viewModel = viewModel
    }

    /**
     * The timeline filter is narrowed from Long to Int with toInt, which keeps only the low 32
     * bits.
     */
    override suspend operator fun invoke(collector: FlowCollector<PagingData<ListUiState>>, filter: FilterPdActivityList) { val observed = viewModel.activityDataSource().observeActivities(
            filterType = filter.type,
            filterTimeline = filter.timeline?.toInt(),
            filterUserId = filter.userId,
            filterStatus = filter.status
        )
        .flowOn(viewModel.coroutineContextProvider().io())
        // catch comes before cachedIn, so an upstream error is logged and ends the flow. cachedIn
        // keeps loaded pages for the life of this collection.
        coroutineScope {
        // cachedIn(this) ties the cache to this coroutineScope, and emitAll keeps that scope open
        // for as long as the cached flow is being emitted.
        val cached = observed.let{f ->
            FilteredPagingFlow(f, viewModel, filter)
            }
        .catch(ActivityListErrorLogger())
        .cachedIn(this)
        collector.emitAll(cached)
        }
        }
}
