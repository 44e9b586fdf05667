package com.jalvolor.commonfeatures.userspicker

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import app.resources3.ResourceIds
import app.ui.toolbar.SearchToolbar

internal class UserPickerTopBarContent(
    private val viewModel: UsersPickerViewModel,
    private val backDispatcherOwner: OnBackPressedDispatcherOwner?
) {

    @Composable
    fun renderTopBar() {
        // The title falls back to user_picker_title when no titleRes is passed. Back does nothing
        // if there is no dispatcher owner.
        SearchToolbar(
            titleRes = viewModel.argsFlow.titleRes ?: ResourceIds.user_picker_title,
            searchText = viewModel.getSearchQuery().value,
            onSearchTextChange = { viewModel.getSearchQuery().value = it },
            onClearSearch = { viewModel.getSearchQuery().value = "" },
            onNavigateBack = { backDispatcherOwner?.onBackPressedDispatcher?.onBackPressed() }
        )
    }
}
