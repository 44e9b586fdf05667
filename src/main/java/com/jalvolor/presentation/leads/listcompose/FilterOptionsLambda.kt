/*
 * Wraps the lead list toolbar in a composable fun interface so the toolbar can be passed around as
 * one object. The implementation reads the shared ui state when it composes and turns each toolbar
 * tap into a LeadListAction handed to onEvent.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

fun interface FilterOptionsLambda {
    @Composable
    fun renderFilterOptions()
}

// Filter menu driven by the current ui state; each callback sends one LeadListAction.
class DefaultFilterOptionsImpl(
    private val onEvent: (LeadListAction) -> Unit,
    private val uiState: State<LeadListUiState>
) : FilterOptionsLambda {

    @Composable
    override fun renderFilterOptions() {
        // Reading value during composition makes state changes recompose the toolbar, so its
        // labels and flags stay current.
        val state = uiState.value
        LeadListToolbar(
            filters = getSelectedFilterLabels(state),
            isArchived = state.isArchive,
            isSortActive = state.sortingAscending,
            onArchiveClick = { onEvent(LeadListAction.ChangeFolder(it)) },
            onFilterClick = { onEvent(LeadListAction.OpenFilter(true)) },
            onSearchClick = { onEvent(LeadListAction.SearchClicked) },
            onSortClick = { onEvent(LeadListAction.ShowSortClicked(true)) },
            onBackClick = { onEvent(LeadListAction.BackClick) }
        )
    }
}
