/*
 * Turns each paging snapshot into list UI rows. For every emission it computes the filtered,
 * undone and total counts one after another on the IO context. It then maps the rows with
 * ActivityItemMapper and lets ActivityCountsReducer insert separators that use those three counts.
 */
package com.jalvolor.activity.presentation.list

import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.insertSeparators
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class FilteredPagingCollector(
    val collector: FlowCollector<PagingData<ListUiState>>,
    private val viewModel: ActivityListViewModel,
    val filter: FilterPdActivityList) : FlowCollector<PagingData<ActivityListRow>> {

    override suspend fun emit(value: PagingData<ActivityListRow>) {
        // The counts are recomputed for every emitted snapshot, so each refresh makes three
        // IO-context calls before anything reaches the collector.
        val filteredCount = withContext(viewModel.coroutineContextProvider().io(),
            FilteredCountLambda(
                viewModel, filter
            )
        )
        val undoneCount =
            withContext(viewModel.coroutineContextProvider().io(),
                UndoneCountLambda(
                    viewModel, filter
                )
            )
        val totalCount =
            withContext(viewModel.coroutineContextProvider().io(),
                TotalCountLambda(
                    viewModel, filter
                )
            )
        // SOURCE_COMPLETE means the separators at the ends of the list appear only once the paging
        // source has loaded its final page.
        collector.emit(value.map(ActivityItemMapper(viewModel)).insertSeparators(
            TerminalSeparatorType.SOURCE_COMPLETE,
            ActivityCountsReducer(
                viewModel,
                totalCount,
                filteredCount,
                undoneCount
            )
        ))
    }
}
