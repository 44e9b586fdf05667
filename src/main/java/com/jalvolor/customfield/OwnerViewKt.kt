/*
 * Draws the owner cell from the selector's owner flow and lets the user change the owner through
 * the user picker. A click either opens the picker with the current owner and the restricted ids,
 * or shows a snackbar. The picker's answer comes back under a result key, is written to the
 * selector first and then reported through onOwnerPick.
 */
package com.jalvolor.customfield

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import app.config.OwnerSelector
import app.navigation.AppNavigator
import app.navigation.getNavController
import com.jalvolor.models.User
import app.resources3.ResourceIds
import cells.JalvolorOwnerView
import com.jalvolor.uikit.compose.getOnceResultSimple
import router.args.UserPickerArgs
import router.args.UserPickerResultArgs
import snackbar.SnackBarManager

@Composable
fun OwnerViewImpl(
    ownerViewContract: OwnerSelector,
    onOwnerPick: (Long, String) -> Unit,
    navigator: AppNavigator,
    modifier: Modifier = Modifier,
    restrictedUsersIds: List<Long> = emptyList(),
    enabled: Boolean = true
) {
    // Starts as null, so the cell stays hidden until the flow emits its first owner data.
    val ownerData = ownerViewContract.getOwnerDataFlow().collectAsState(initial = null)
    val owner = ownerData.value?.owner

    val navController = navigator.getNavController()

    // Called on every composition; with no nav controller the picker result is never handled. A
    // result without a user id is dropped, and a missing name is passed on as an empty string.
    navController?.getOnceResultSimple<UserPickerResultArgs>("userResult") { result ->
        result.userId?.toLong()?.let { id ->
            ownerViewContract.selectOwner(id)

            onOwnerPick(id, result.userName.orEmpty())
        }
    }

    val data = ownerData.value

    if (data != null) {
        OwnerCell(
            user = owner,
            isCurrentUser = data.isCurrentUser,
            onClick = {
                // The current state is read at click time, not at composition time
                if (ownerData.value?.isEditable == true && enabled) {
                    // The owner counts as hidden when there is none or its name is blank.
                    navigator.navigateToSyncSettings(
                        UserPickerArgs(
                            restrictedUsersIds = restrictedUsersIds,
                            restrictedErrorMessage = ResourceIds.restrictedUserMessage,
                            selectedUser = owner?.data,
                            assignedToHiddenUser = (owner == null || owner.isNameBlank),
                            entityType = ownerViewContract.getCurrentUser(),
                            isCreateScreen = ownerViewContract.canEdit()
                        )
                    )
                } else {
                    // When the cell is disabled the click does nothing; only an enabled but
                    // non-editable owner gets the snackbar.
                    if (enabled) {
                        SnackBarManager.showSnackBar(ResourceIds.ownerChangeNotAllowed, 192)
                    }
                }
            },
            modifier = modifier,
            enabled = enabled
        )
    }
}

private fun OwnerSelector.getOwnerDataFlow() = ownerDataFlow

/**
 * Private alias that opens the user picker with the given args.
 */
private fun AppNavigator.navigateToSyncSettings(args: UserPickerArgs) = navigateToUserPicker(args)

/** The owner row: the owner (marked when it is the current user), greyed when not enabled. */
@Composable
private fun OwnerCell(
    user: User?,
    isCurrentUser: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
) {
    // The current-user flag drives the prefix and enabled drives the highlighting.
    JalvolorOwnerView(
        user = user,
        showPrefix = isCurrentUser,
        onOwnerClick = onClick,
        modifier = modifier,
        highlighted = enabled,
    )
}
