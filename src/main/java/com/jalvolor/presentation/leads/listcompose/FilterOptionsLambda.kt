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
        // Read once per composition, so every FilterMenu argument comes from the same state.
        val state = uiState.unwrapState()
        // Each callback only forwards one action; any state change is up to whoever handles
        // onEvent.
        FilterMenu(
            selectedFilter = getSelectedFilterLabels(state),
            isArchiveShown = state.archive,
            isSortAscending = state.sortingAscending,
            onFilterSelected = { onEvent(LeadListAction.ChangeFolder(it)) },
            onResetFilter = { onEvent(LeadListAction.OpenFilter(true)) },
            onDismiss = { onEvent(LeadListAction.SearchClicked) },
            onSorted = { onEvent(LeadListAction.ShowSortClicked(true)) },
            onBackClick = { onEvent(LeadListAction.BackClick) }
        )
    }
}
