/*
 * Wires the search toolbar to the view model. Typing or clearing writes viewModel.searchQuery,
 * which renderUserPickerScreen reads to filter the list. The navigation button triggers the back
 * action through the dispatcher owner passed in.
 */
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
        // The search field's placeholder is user_picker_title. Back does nothing if there is no
        // dispatcher owner.
        SearchToolbar(
            placeholder = ResourceIds.user_picker_title,
            query = viewModel.searchQuery.value,
            onQueryChange = { viewModel.searchQuery.value = it },
            onQueryClear = { viewModel.searchQuery.value = "" },
            onNavigationClick = { backDispatcherOwner?.onBackPressedDispatcher?.onBackPressed() }
        )
    }
}
