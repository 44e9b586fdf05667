/*
 * Renders one row of a paged filter list by passing the loaded FilterSelection to
 * PdActivityFilterRow. Clicks go to the view model's filterClicked through a callback remembered
 * per view model.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.paging.compose.LazyPagingItems
import model.ActivityFilter
import app.activity5.FilterSelection

class FilterListContent(
    private val items: LazyPagingItems<FilterSelection>,
    private val viewModel: ActivityListViewModel
) {
    @Composable
    fun LazyItemScope.renderFilterItem(index: Int) {
        val row = items[index]
        // Positions that paging has not loaded yet are null and render nothing.
        row?.let { filterGroup ->
            val onFilterClick = remember(viewModel) {
                val callback: (ActivityFilter) -> Unit = viewModel::filterClicked
                callback
            }
            PdActivityFilterRow(
                item = filterGroup,
                onClick = onFilterClick
            )
        }
    }
}
