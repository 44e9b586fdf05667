/*
 * Renders the picker body below the top bar: either an empty state or a list of user rows, with an
 * optional banner above the list. It receives the users already filtered by the screen. Each row
 * is drawn by a new UserListItemsContent that shares the same list, view model and navigator.
 */
package com.jalvolor.commonfeatures.userspicker

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.models.User as PickerUser
import app.theme.Icons
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import theme2.ComposeTheme

internal class UserListContent(
    private val users: List<PickerUser>,
    private val viewModel: UsersPickerViewModel,
    private val scrollState: ScrollState,
    private val navigator: AppNavigator
) {

    @Composable
    fun renderUserListContent(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(ComposeTheme.colors.background)
        ) {
            // users is the list after id and search filtering, so it can be empty even when users
            // were loaded.
            if (users.isEmpty()) {
                // The subtitle appears only while a search query is typed. For example, a query
                // "zz" that matches no name adds the no-results line. Without a query the subtitle
                // is null and only the title shows.
                EmptyViewComposable(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(),
                    iconRes = Icons.emptyState,
                    title = stringResource(ResourceIds.no_users),
                    subtitle = if (viewModel.searchQuery.value.isNotEmpty()) {
                        stringResource(ResourceIds.search_no_results)
                    } else {
                        null
                    }
                )
            } else {
                // The banner shows only when the user cannot select themselves, outside a create
                // screen. It sits above the list and does not scroll with it.
                if (!viewModel.isSelfSelectable && !viewModel.args.isCreateScreen) {
                    renderOwnerPermissionBanner()
                }
                // weight(1f) gives the list the Column height left after the banner, so the banner
                // stays fixed while the list fills the rest.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(paddingValues)
                        .scrollable(scrollState, Orientation.Vertical)
                        .background(ComposeTheme.colors.surface)
                ) {
                    buildUserList(navigator)
                }
            }
        }
    }

    private fun LazyListScope.buildUserList(navigator: AppNavigator) {
        // Rows are addressed by position only. Each index is passed to renderUserListItem, which
        // looks the user up again in the same list.
        items(users.size) { index ->
            UserListItemsContent(
                users,
                viewModel,
                navigator
            ).renderUserListItem(index)
        }
    }
}
