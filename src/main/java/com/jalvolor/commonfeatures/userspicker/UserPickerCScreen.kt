/*
 * Builds the user picker screen and its rows. renderUserPickerScreen starts loading users,
 * prepends an optional "none" entry and filters by excluded ids and the search query. It then
 * hands the result to UserListContent inside a themed Scaffold whose top bar edits the same
 * searchQuery. renderUserItem draws each row from args: restricted ids block the pick, the view
 * model's selected user gets a special label, and the check icon is tinted by comparison with
 * args.selectedUser. renderOwnerPermissionBanner is the fixed notice UserListContent may place
 * above the list.
 */
package com.jalvolor.commonfeatures.userspicker

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import avatar.Avatar
import avatar.AvatarModel
import avatar.AvatarSize
import com.jalvolor.models.ModelData as UserKey
import com.jalvolor.models.User as PickerUser
import app.theme.Icons
import app.theme.toAppTheme
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import snackbar.SnackBarManager
import theme2.ComposeTheme
import theme2.JalvolorTheme

@Composable
fun renderUserItem(
    viewModel: UsersPickerViewModel,
    item: PickerUser,
    onUserClick: (PickerUser) -> Unit
) {
    // isSelected means the row's id is in restrictedUsersIds. It both blocks the click and colors
    // the name with primary.
    val isSelected = viewModel.args.restrictedUsersIds.contains(item.getData())

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Clicking a restricted row never reports a pick. It shows the snackbar only if
                // restrictedErrorMessage is set; otherwise the click does nothing.
                if (isSelected) {
                    viewModel.args.restrictedErrorMessage?.let {
                        SnackBarManager.showSnackBar(it)
                    }
                } else {
                    onUserClick(item)
                }
            }
            .background(ComposeTheme.colors.surface)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Rows whose getData() is null show a 24.dp spacer instead of an avatar, so their
            // names line up with the others.
            if (item.getData() != null) {
                Avatar(
                    avatarModel = AvatarModel(
                        imageUrl = item.getIconUrl(),
                        name = item.getName().orEmpty(),
                        size = AvatarSize.Avatar24
                    ),
                    modifier = Modifier.size(24.dp)
                )
            } else {
                Spacer(
                    modifier = Modifier.width(24.dp)
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            // The label depends on the view model's current selection, not on args.selectedUser.
            // For example, a selected "Ann" row shows you_are_selected filled with "Ann". If
            // nothing is selected the left side is null, so any row whose getData() is null also
            // gets this label.
            val firstLine = if (viewModel.selectedUser.value?.getData() == item.getData()) {
                stringResource(
                    ResourceIds.you_are_selected,
                    item.getName().orEmpty()
                )
            } else {
                item.getName().orEmpty()
            }
            // weight(1f) lets the name take the width left beside the icon, cut to one line with
            // an ellipsis.
            Text(
                text = firstLine,
                modifier = Modifier.weight(1f),
                color = if (isSelected) {
                    ComposeTheme.colors.primary
                } else {
                    ComposeTheme.colors.onSurface
                },
                textAlign = TextAlign.Start,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = ComposeTheme.typography.bodyM
            )
            // The check icon is red for every row with a non-null id other than the selected user
            // (args.selectedUser). The selected user and id-less rows use iconPrimary.
            val warningColor = if (item.getData() != viewModel.args.selectedUser && item.getData() != null) {
                Color.Red
            } else {
                ComposeTheme.colors.iconPrimary
            }
            Icon(
                painter = painterResource(Icons.check),
                contentDescription = "",
                tint = warningColor
            )
        }
    }
}

@Composable
internal fun renderOwnerPermissionBanner() {
    Column {
        // Dividers above and below set the banner apart from the toolbar and the list.
        Divider(
            thickness = 0.5.dp,
            color = ComposeTheme.colors.divider
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeTheme.colors.infoBackground)
        ) {
            Icon(
                painter = painterResource(Icons.info),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 12.dp,
                        bottom = 12.dp
                    )
                    .align(Alignment.CenterVertically),
                tint = ComposeTheme.colors.info
            )
            // weight(1f) gives the text all the width after the icon, minus its 16.dp end padding.
            // The text wraps to at most two lines.
            Text(
                text = stringResource(ResourceIds.owner_permission_banner),
                color = ComposeTheme.colors.onSurface,
                textAlign = TextAlign.Start,
                maxLines = 2,
                style = ComposeTheme.typography.bodyM,
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = 8.dp,
                        top = 14.dp,
                        end = 16.dp,
                        bottom = 14.dp
                    )
                    .align(Alignment.CenterVertically)
            )
        }
        Divider(
            thickness = 0.5.dp,
            color = ComposeTheme.colors.divider
        )
    }
}

@Composable
fun renderUserPickerScreen(navigator: AppNavigator, viewModel: UsersPickerViewModel) {
    // The constant key makes loadUsers run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        viewModel.loadUsers()
    }

    // Copied into a new mutable list so the "none" entry can be inserted without changing the view
    // model's list.
    val allUsers = viewModel.users.value.toMutableList()

    // Optional "none" entry, always placed first
    if (viewModel.args.assignedToHiddenUser) {
        // Its name comes from the none string and its other fields are null. It still goes through
        // the filter below, so a typed query keeps it only when that string contains the query.
        allUsers.add(0, PickerUser(UserKey(null), stringResource(ResourceIds.none), null, null, null))
    }

    // A user is kept when its id is not in filterOutUsersIds and its lowercased name contains the
    // lowercased query. A null name always passes the name check. For example, query "AN" keeps
    // "Ann" and "Dan" but drops "Bob".
    val filteredUsers = allUsers.toList().filter { user ->
        user.getData() !in viewModel.args.filterOutUsersIds &&
            (user.getName()?.lowercase()?.contains(viewModel.searchQuery.value.lowercase()) ?: true)
    }
    val userList = filteredUsers
    // Read in composition and passed to the top bar, which receives null when no owner is
    // provided.
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    // Remembered here so the same scroll state survives recompositions of the list content.
    val scrollState = rememberScrollState()

    // Colors read through ComposeTheme inside this block come from the theme derived from the
    // session settings.
    JalvolorTheme(viewModel.getSessionSettings().toAppTheme().composeTheme) {
        Scaffold(
            topBar = { UserPickerTopBarContent(viewModel, backDispatcherOwner).renderTopBar() },
            containerColor = ComposeTheme.colors.background
        ) { paddingValues ->
            UserListContent(userList, viewModel, scrollState, navigator).renderUserListContent(paddingValues)
        }
    }
}
