/*
 * Builds the push notification settings screen: a toolbar, a header, a description and one or two
 * checkbox rows, with their texts taken from the view model's ownership settings.
 * PushNotificationCScreen works out which permissions to ask for, creates a PermissionRequest with
 * a result callback, and hands that request to PushNotificationContent. Toggling a row calls
 * requestPermissions first and then stores the new value in the view model. The result callback
 * and PermissionDialogNotifications share one remembered Boolean state. A denied result sets it to
 * true, which shows the dialog, and either dialog button sets it back to false.
 */
package com.jalvolor.preferences.presentation.ui

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import cells.ListItemWithSubtext
import permissions.rememberPermissions
import permissions.PermissionRequest
import app.theme.Icons
import app.resources3.ResourceIds
import app.ui.toolbar.CenteredToolbar
import theme2.ComposeTheme
import com.jalvolor.models.OwnershipType
import com.jalvolor.preferences.presentation.viewmodel.CallPreferencesProvider
import com.jalvolor.util.NotificationChannels
import dialogs.titledAlertDialog

@Composable
fun PermissionDialogNotifications(shouldShow: MutableState<Boolean>) {
    // When the flag is false nothing is composed here, so the dialog disappears at the next
    // recomposition after either button clears the flag.
    if (shouldShow.value) {
        val context = LocalContext.current

        val title = stringResource(ResourceIds.notificationPermissionTitle)
        val text = stringResource(ResourceIds.notificationPermissionMessage)
        val confirmButtonText = stringResource(ResourceIds.notificationPermissionConfirm)
        val dismissButtonText = stringResource(ResourceIds.notificationPermissionDismiss)

        // Keyed on context and the state holder, so the confirm callback is rebuilt only when one
        // of them changes.
        val onConfirm = remember(context, shouldShow) {
            {
                openSettingsAndDismiss(context, shouldShow)
            }
        }

        val onDismiss = remember(shouldShow) {
            {
                dismissDialog(shouldShow)
            }
        }

        titledAlertDialog(
            title = title,
            content = text,
            confirmButtonText = confirmButtonText,
            dismissButtonText = dismissButtonText,
            confirmBlock = onConfirm,
            dismissBlock = onDismiss,
        )
    }
}

/**
 * Opens the settings before clearing the flag, and the dialog stays hidden until another denied
 * result sets the flag again.
 */
private fun openSettingsAndDismiss(context: Context, shouldShowPermissionDialog: MutableState<Boolean>) {
    NotificationChannels.openNotificationSettings(context)
    shouldShowPermissionDialog.value = false
}

private fun dismissDialog(shouldShowPermissionDialog: MutableState<Boolean>) {
    shouldShowPermissionDialog.value = false
}

@Composable
fun PushNotificationCScreen(
    viewModel: CallPreferencesProvider,
) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
    // request nothing.
    val hasPermissionDefined = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    // The permission result callback sets this flag and the dialog's buttons clear it.
    val shouldShowPermissionDialog = remember { mutableStateOf(false) }

    val permissionsNeeded = if (hasPermissionDefined) {
        listOf(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        emptyList()
    }

    // Show the dialog only when at least one requested permission was denied
    val onPermissionsResult = remember {
        { permissions: Map<String, Boolean> ->
            val hasPermission = if (permissions.isNotEmpty()) {
                // Example: {POST_NOTIFICATIONS=false} gives false, so the dialog flag becomes
                // true, and one false entry is enough to do this.
                permissions.entries.all { it.value }
            } else {
                // An empty result map counts as granted, so it shows no dialog.
                true
            }
            shouldShowPermissionDialog.value = !hasPermission
        }
    }

    // The returned request goes to the content, which asks for it on every toggle and also queries
    // it to decide what each checkbox shows.
    val permissionRequest = rememberPermissions(
        permissionList = permissionsNeeded,
        onResult = onPermissionsResult,
    )

    PushNotificationContent(
        viewModel = viewModel,
        permissionRequest = permissionRequest,
    )

    PermissionDialogNotifications(
        shouldShow = shouldShowPermissionDialog
    )
}

@Composable
private fun PushNotificationContent(
    viewModel: CallPreferencesProvider,
    permissionRequest: PermissionRequest,
) {
    // Read once here so the toolbar's back action can dispatch through it, and it may be null.
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current

    Column(
        modifier = Modifier.background(color = ComposeTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title, description and toggle titles all come from getOwnershipSettings, which is
        // called again at each use rather than stored.
        CenteredToolbar(
            titleRes = viewModel.getOwnershipSettings().title,
            actionIcon = ImageVector.vectorResource(Icons.back),
            onActionClick = {
                navigateBack(backDispatcherOwner = backDispatcherOwner)
            },
        )
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                modifier = Modifier.padding(16.dp),
                text = stringResource(ResourceIds.pushNotificationsHeader),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.body,
            )
            Text(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                text = stringResource(viewModel.getOwnershipSettings().description),
                color = ComposeTheme.colors.textSecondary,
                style = ComposeTheme.typography.body,
            )

            // The visibility flow backs the first checkbox and the sync flow backs the second, and
            // collectAsState recomposes this block whenever either flow emits.
            val isOwnedEnabled by viewModel.getVisibilityFlow().collectAsState()
            val isFollowedEnabled by viewModel.getSyncEnabledFlow().collectAsState()
            val context = LocalContext.current
            // A switch is enabled only when its view model flag is on and hasPermissions() also
            // reports true.
            ListItemWithSubtext(
                title = stringResource(viewModel.getOwnershipSettings().firstToggleTitle),
                subTitleText = "",
                showCheckbox = true,
                checked = isOwnedEnabled && permissionRequest.hasPermissions(),
                onCheckedChange = { checked -> onOwnedChanged(permissionRequest, viewModel, context, checked) },
            )
            // The second row is shown only when secondToggleTitle is non-null, and that same id
            // supplies the row's title.
            viewModel.getOwnershipSettings().secondToggleTitle?.let { followedId ->
                ListItemWithSubtext(
                    title = stringResource(followedId),
                    subTitleText = "",
                    showCheckbox = true,
                    checked = isFollowedEnabled && permissionRequest.hasPermissions(),
                    onCheckedChange = { checked -> onFollowedChanged(permissionRequest, viewModel, context, checked) },
                )
            }
        }
    }
}

private fun navigateBack(backDispatcherOwner: OnBackPressedDispatcherOwner?) {
    // Does nothing when there is no dispatcher owner.
    backDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
}

private fun onOwnedChanged(
    permissionRequest: PermissionRequest,
    viewModel: CallPreferencesProvider,
    context: Context,
    checked: Boolean,
) {
    // Permissions are requested on every change, even when the box is being unchecked, and the new
    // value is stored right after the request call, while the checkbox still shows unchecked
    // whenever hasPermissions() reports false.
    permissionRequest.requestPermissions()
    viewModel.setOwnershipEnabled(checked, context, OwnershipType.OWNED)
}

private fun onFollowedChanged(
    permissionRequest: PermissionRequest,
    viewModel: CallPreferencesProvider,
    context: Context,
    checked: Boolean,
) {
    permissionRequest.requestPermissions()
    // Uses the same order as onOwnedChanged but stores the value under OwnershipType.FOLLOWED.
    viewModel.setOwnershipEnabled(checked, context, OwnershipType.FOLLOWED)
}
