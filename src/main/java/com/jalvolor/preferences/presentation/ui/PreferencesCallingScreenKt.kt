/*
 * Builds the calling preferences screen: a scaffold with a back toolbar hosts three
 * runtime-permission requests and a scrolling list with a call-method section, an outgoing section
 * and an incoming section. Each toggle writes its flag to the view model, but its checkbox shows
 * checked only when that flag and the row's prerequisites (runtime permissions, and for several
 * rows the call-screening role or the overlay permission) all hold. Turning a role-gated row on
 * without the role launches the role request through one shared launcher; an OK result re-reads
 * role and overlay state and then asks for the contacts and phone-state permissions. Every
 * permission result goes through handlePermissions, which either passes it to the view model or
 * raises the shared denied dialog.
 */
package com.jalvolor.preferences.presentation.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.role.RoleManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import app.calling.CallerInterface
import analytics3.CrashReporter
import com.jalvolor.R
import permissions.PermissionRequest
import permissions.rememberPermissions
import app.router.screen.Screen
import app.theme.Icons
import app.theme.findActivity
import app.ui.toolbar.CenteredToolbar
import cells.ListItemWithSubtext
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModelContract
import com.jalvolor.uikit.compose.ui.JalvolorScaffold
import com.jalvolor.pipeline.presentation.OnLifecycleEvent as DisposableLifecycleBinding
import java.util.Locale
import theme2.ComposeTheme
import dialogs.titledAlertDialog

/**
 * Entry composable for the screen. It creates three permission requests: phone state plus call
 * phone, phone state plus contacts, and all three together. All three share one result handler and
 * one dialog flag, so a denial from any of them opens the same dialog.
 */
@Composable
fun PreferencesCallingCScreen(
    navController: NavController,
    openedFromContext: String,
    viewModel: PreferencesViewModelContract
) {
    // Can be null when no dispatcher owner is provided, so the toolbar action then does nothing.
    val onBackPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current

    JalvolorScaffold(
        topBar = {
            CenteredToolbar(
                titleRes = R.string.preference_calling_title,
                actionIcon = ImageVector.vectorResource(Icons.arrowBack),
                onActionClick = { onBackPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed() })
        },
        content = { paddingValues ->
            val context = LocalContext.current
            val dialogPermissionDenied = remember { mutableStateOf(false) }

            val permissionsStatePhoneCalling = rememberPermissions(
                listOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE
                )
            ) { permissions ->
                handlePermissions(
                    context,
                    viewModel,
                    dialogPermissionDenied,
                    permissions
                )
            }

            LaunchedEffect(key1 = true) {
                // LaunchedEffect keyed on a constant runs once when the content first enters
                // composition, not on every recomposition.
                if (!permissionsStatePhoneCalling.hasPermissions()) {
                    // Turns the cellular caller off when phone state and call phone are not both
                    // granted on entry, so it does not stay enabled without them.
                    viewModel.getCellularCaller().setEnabled(context, false)
                }
            }

            val permissionsStatePhoneCellular = rememberPermissions(
                listOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS
                )
            ) { permissions ->
                handlePermissions(
                    context,
                    viewModel,
                    dialogPermissionDenied,
                    permissions
                )
            }

            val permissionsStateAll = rememberPermissions(
                listOf(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE
                )
            ) { permissions ->
                handlePermissions(
                    context,
                    viewModel,
                    dialogPermissionDenied,
                    permissions
                )
            }

            PreferencesCallingContent(
                paddingValues,
                navController,
                viewModel,
                permissionsStatePhoneCalling,
                permissionsStatePhoneCellular,
                permissionsStateAll,
                openedFromContext
            )

            PermissionDialog(dialogPermissionDenied)
        }
    )
}


/**
 * Checks the rationale flag only for the first key in the result map. If the system would show a
 * rationale for it, the whole map goes to the view model. Otherwise the dialog flag is set when at
 * least one permission was refused.
 */
private fun handlePermissions(
    context: Context,
    viewModel: PreferencesViewModelContract,
    dialogPermissionDenied: MutableState<Boolean>,
    permissions: Map<String, Boolean>
) {
    // An empty map skips the rationale check, because first() would throw on it.
    if (permissions.keys.isNotEmpty() && ActivityCompat.shouldShowRequestPermissionRationale(
            context.findActivity(), permissions.keys.first()
        )
    ) {
        viewModel.updatePushSettings(context, permissions)
    } else {
        // Example: {READ_CONTACTS=false, READ_PHONE_STATE=true} with no rationale available sets
        // the flag to true. An all-granted map or an empty map sets it to false.
        dialogPermissionDenied.value = permissions.isNotEmpty()
                && permissions.entries.any { !it.value }
    }
}

/**
 * Forwards all of its arguments unchanged to CallingPreferences.
 */
@Composable
fun PreferencesCallingContent(
    padding: PaddingValues,
    navController: NavController,
    viewModel: PreferencesViewModelContract,
    permissionsStatePhoneCalling: PermissionRequest,
    permissionsStateCellular: PermissionRequest,
    permissionsStateAll: PermissionRequest,
    openedFromContext: String
) {
    CallingPreferences(
        padding,
        navController,
        viewModel,
        permissionsStatePhoneCalling,
        permissionsStateCellular,
        permissionsStateAll,
        openedFromContext
    )
}

/**
 * Owns the role and overlay state and the one activity-result launcher, and passes them down to
 * the outgoing and incoming sections. Those sections read the values but do not own them.
 */
@Composable
private fun CallingPreferences(
    padding: PaddingValues,
    navController: NavController,
    viewModel: PreferencesViewModelContract,
    permissionsStatePhoneCalling: PermissionRequest,
    permissionsStateCellular: PermissionRequest,
    permissionsStateAll: PermissionRequest,
    openedFromContext: String
) {
    val context = LocalContext.current

    // Both values are read when this enters composition. They are refreshed when a launch
    // through the launcher returns RESULT_OK, and the overlay state also on every resume.
    val isRoleHeld = remember { mutableStateOf(isCallScreeningRoleHeld(context)) }
    val isOverlayHeld = remember { mutableStateOf(canDrawOverlays(context)) }

    // Picks up an overlay permission granted in system settings, which is opened outside the
    // launcher and so produces no result here.
    DisposableLifecycleBinding { _, lifecycleEvent ->
        if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
            isOverlayHeld.value = canDrawOverlays(context)
        }
    }

    // Only role requests go through this launcher. A result other than RESULT_OK leaves both
    // states unchanged and requests nothing.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            isRoleHeld.value = isCallScreeningRoleHeld(context)
            isOverlayHeld.value = canDrawOverlays(context)
            // Continues the enable chain: once the role request succeeds, the phone-state and
            // contacts permissions are asked for next.
            permissionsStateCellular.requestPermissions()
        }
    }

    Column(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
            .padding(padding)
            .verticalScroll(rememberScrollState())
    ) {
        // CallVia gets the three-permission request as its phone gate and the phone-state plus
        // call-phone request as its second gate.
        CallVia(viewModel, permissionsStateAll, permissionsStatePhoneCalling)
        OutgoingCalling(viewModel, permissionsStatePhoneCalling, permissionsStateCellular, isRoleHeld.value, launcher)
        IncomingCalling(navController, viewModel, permissionsStateCellular, isRoleHeld.value, launcher, isOverlayHeld.value, openedFromContext)
    }
}

/**
 * Incoming-call section with two role-gated toggles and, on one manufacturer, an extra
 * instructions row. Both toggles write the user's choice to the view model even while a
 * prerequisite is missing. The stored flag can therefore be true while the checkbox stays
 * unchecked until the role or permissions arrive.
 */
@SuppressLint("ObsoleteSdkInt")
@Composable
private fun IncomingCalling(
    navController: NavController,
    viewModel: PreferencesViewModelContract,
    permissionsStateCellular: PermissionRequest,
    isRoleHeld: Boolean,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    isOverlayHeld: Boolean,
    openedFromContext: String
) {

    val context = LocalContext.current

    val title = stringResource(R.string.preference_calling_incoming_call)
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.backgroundSecondary)
            .padding(16.dp),
        color = ComposeTheme.colors.textSecondary,
        style = ComposeTheme.typography.caption
    )

    // Both values follow the view-model flows, so a change written through a setter recomposes
    // this section.
    val isEmailEnabled by viewModel.getEmailFlow().collectAsState()
    val isCallNotificationEnabled by viewModel.getCallNotificationsFlow().collectAsState()

    val computed = stringResource(R.string.from_call_history_title)
    // Shown checked only when the stored flag, the phone-state and contacts permissions, and the
    // call-screening role are all true.
    ListItemWithSubtext(
        title = computed,
        subTitleText = stringResource(R.string.call_logging_enabled_subtext),
        showCheckbox = true,
        checked = isEmailEnabled && permissionsStateCellular.hasPermissions() && isRoleHeld,
        onCheckedChange = { flag ->
            if (flag) {
                // Without the role, only the role request starts here; the permission request
                // follows from the launcher callback after an OK result.
                if (!isRoleHeld) {
                    requestCallScreeningRole(launcher, context)
                } else {
                    permissionsStateCellular.requestPermissions()
                }
            }
            viewModel.setEmailEnabled(flag)
        })

    ListItemWithSubtext(
        title = stringResource(R.string.call_info_title),
        subTitleText = stringResource(R.string.call_info_desc),
        showCheckbox = true,
        checked = isCallNotificationEnabled && isOverlayHeld && permissionsStateCellular.hasPermissions() && isRoleHeld,

        onCheckedChange = { flag ->
            if (flag) {
                if (!isRoleHeld) {
                    requestCallScreeningRole(launcher, context)
                } else {
                    permissionsStateCellular.requestPermissions()
                    // The overlay settings screen is started directly, not through the launcher.
                    // isOverlayHeld is re-read when the screen resumes after returning from it.
                    if (!isOverlayHeld) {
                        // Example: the user turns the call-info row on while the role is held and
                        // overlay is off. Permissions are requested, this settings screen opens
                        // and true is stored. The box stays unchecked until resume reads the
                        // overlay permission as granted.
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.packageName)
                        )
                        // The settings screen starts in a new, cleared task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context.startActivity(intent)
                    }
                }
            }
            viewModel.setCallNotifications(flag)
        })

    // Lowercased with the default locale before the exact string comparison below.
    val manufacturer: String =
        Build.MANUFACTURER.lowercase(Locale.getDefault())

    val isXiaomi: Boolean = manufacturer == "xiaomi"

    // Xiaomi devices need extra system settings for calling features to work
    if ((isEmailEnabled || isCallNotificationEnabled) && isXiaomi && permissionsStateCellular.hasPermissions()) {
        // The row is shown only when at least one incoming flag is stored true and the phone-state
        // and contacts permissions are held. It has no checkbox, and a tap navigates to the
        // instructions screen.
        val settingsTitle = stringResource(R.string.call_charge_dial_settings_title)
        val settingsDescription = stringResource(R.string.call_charge_dial_settings_description)
        ListItemWithSubtext(
            title = settingsTitle,
            subTitleText = settingsDescription,
            showCheckbox = false,
            checked = false,
            onClick = { Screen.XiaomiInstructions.navigate(navController) })
    }
}

/**
 * Asks the platform whether this app may draw over other apps, using the application context.
 */
private fun canDrawOverlays(context: Context): Boolean {

    return Settings.canDrawOverlays(context.applicationContext)
}

/**
 * Looks up the role service by its name string and reports whether this app currently holds the
 * call-screening role. The cast fails if that service is unavailable.
 */
fun isCallScreeningRoleHeld(context: Context): Boolean {
    val roleManager = context.getSystemService("role") as RoleManager
    val roleCallScreening: Boolean =
        roleManager.isRoleHeld("android.app.role.CALL_SCREENING")
    return roleCallScreening
}

/**
 * Opens the system details page for this app's own package. The dialog uses it so the user can
 * grant refused permissions there.
 */
fun openAppSettings(context: Context) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", context.packageName, null)
    }
    context.startActivity(intent)
}

/**
 * Starts the system dialog that asks the user to give this app the call-screening role. The result
 * returns to the launcher's callback in CallingPreferences.
 */
fun requestCallScreeningRole(
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context
) {
    val roleManager = context.getSystemService("role") as RoleManager
    val intent = roleManager.createRequestRoleIntent("android.app.role.CALL_SCREENING")
    launcher.launch(intent)
}

/**
 * Outgoing-call section with two toggles, each checked only while its stored flag and its
 * permissions hold.
 */
@Composable
private fun OutgoingCalling(
    viewModel: PreferencesViewModelContract,
    permissionsStateCalling: PermissionRequest,
    permissionsStateCellular: PermissionRequest,
    isRoleHeld: Boolean,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    val title = stringResource(R.string.preference_calling_outgoing)
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.backgroundSecondary)
            .padding(16.dp),
        color = ComposeTheme.colors.textSecondary,
        style = ComposeTheme.typography.caption
    )

    val isInAppNotificationEnabled by viewModel.getInAppSoundFlow().collectAsState()
    val isPushEnabled by viewModel.getPushEnabledFlow().collectAsState()

    // Any change, on or off, stores the flag and then asks for phone state and call phone.
    ListItemWithSubtext(
        title = stringResource(R.string.preference_make_calls_via_app),
        subTitleText = stringResource(R.string.preference_make_calls_via_app_subtext),
        showCheckbox = true,
        checked = isInAppNotificationEnabled && permissionsStateCalling.hasPermissions(),
        onCheckedChange = { flag ->
            viewModel.setInAppSoundEnabled(flag)
            permissionsStateCalling.requestPermissions()
        })

    val context = LocalContext.current

    // Follows the same role-then-permissions order as the incoming toggles. Turning it off only
    // stores false.
    ListItemWithSubtext(
        title = stringResource(R.string.call_status_title),
        subTitleText = stringResource(R.string.call_status_description),
        showCheckbox = true,
        checked = isPushEnabled && permissionsStateCellular.hasPermissions() && isRoleHeld,
        onCheckedChange = { flag ->
            if (flag) {
                if (!isRoleHeld) {
                    requestCallScreeningRole(launcher, context)
                } else {
                    permissionsStateCellular.requestPermissions()
                }
            }
            viewModel.setPushEnabled(flag)
        })

}

/**
 * Draws nothing while the flag is false. Either button clears the flag, and confirming also opens
 * this app's settings page first.
 */
@Composable
fun PermissionDialog(shouldShow: MutableState<Boolean>) {
    if (shouldShow.value) {
        val context = LocalContext.current
        titledAlertDialog(
            title = stringResource(R.string.dialog_title_missing_permission),
            content = stringResource(R.string.dialog_missing_permission_message),
            confirmButtonText = stringResource(R.string.dialog_permission_settings_button),
            dismissButtonText = stringResource(R.string.dialog_missing_permission_button),
            confirmBlock = {
                openAppSettings(context); shouldShow.value = false
            },
            dismissBlock = {
                shouldShow.value = false
            }
        )
    }
}

/**
 * Lists every call option from the view model. A row shows a checkbox only when its app is
 * installed. Its checked state comes from a map keyed by caller type name, recomputed on each
 * composition as canCall combined with the caller's permission gates.
 */
@Composable
private fun CallVia(
    viewModel: PreferencesViewModelContract,
    permissionsScreenHintStatePhone: PermissionRequest,
    permissionsScreenHintStateCallNotification: PermissionRequest
) {
    val context = LocalContext.current

    // Holds the call options shown as rows; it is reloaded from the view model.
    val callers = remember { mutableStateOf<List<CallerInterface>>(listOf()) }
    val canCallList = remember { mutableStateOf<Map<String, Boolean>>(mapOf()) }

    // Runs on every recomposition, so the list is refetched each time the section recomposes.
    callers.value = viewModel.getCallOptions(context)

    DisposableLifecycleBinding { _, lifecycleEvent ->
        // Reload the callers when coming back, installed apps may have changed
        if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
            // Clearing first makes the reload a new list value even if the fetched list is equal.
            callers.value = listOf()
            callers.value = viewModel.getCallOptions(context)
        }
    }

    Text(
        text = stringResource(R.string.preference_calling_call_using),
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.backgroundSecondary)
            .padding(16.dp),
        color = ComposeTheme.colors.textSecondary,
        style = ComposeTheme.typography.caption
    )

    Column {
        callers.value.forEach { caller ->
            val isPermissionValid = if (caller.isSettingsAvailable()) {
                permissionsScreenHintStatePhone.hasPermissions()
            } else {
                true
            }
            val overlayPermitted = if (caller.isHiddenFromList()) {
                permissionsScreenHintStateCallNotification.hasPermissions()
            } else {
                true
            }

            // Example: a caller that canCall and has settings available, while contacts permission
            // is missing, gets false here and shows unchecked.
            val newMap = canCallList.value.toMutableMap()
            newMap[caller.callerType.name] = caller.canCall(context, null) && isPermissionValid && overlayPermitted
            canCallList.value = newMap

            // A missing badge resource gives an empty subtitle.
            ListItemWithSubtext(
                title = stringResource(caller.nameRes),
                subTitleText = caller.badgeIconRes?.let { stringResource(it.toInt()) } ?: "",
                showCheckbox = caller.isInstalled(context),
                checked = canCallList.value[caller.callerType.name] ?: false,
                iconRes = caller.getPreferencesIconRes(),
                extraText = if (!caller.isInstalled(context)) {
                    stringResource(R.string.warning_app_not_installed)
                } else {
                    null
                },
                onClick = {
                    // Open store
                    val storeLink = caller.packageName
                    if (!caller.isInstalled(context) && storeLink != null) {
                        // Opens the store app's page for the package. This runs only when the app
                        // is not installed and a package name exists.
                        try {
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$storeLink")
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            // With no handler for the store scheme, the error is logged and the
                            // package's web store page opens instead; this second launch is not
                            // caught.
                            CrashReporter.logError(e)
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + storeLink)
                                )
                            )
                        }
                    }
                },
                onCheckedChange = { enabled ->
                    caller.setEnabled(context, enabled)
                    if (caller.isSettingsAvailable() && !permissionsScreenHintStatePhone.hasPermissions()) {
                        permissionsScreenHintStatePhone.requestPermissions()
                    } else if (caller.isHiddenFromList() && !permissionsScreenHintStateCallNotification.hasPermissions()) {
                        permissionsScreenHintStateCallNotification.requestPermissions()
                    } else {
                        // Reached only when both permission gates already hold, so the row's
                        // displayed value follows the toggle at once.
                        val toggledMap = canCallList.value.toMutableMap()
                        toggledMap[caller.callerType.name] = enabled
                        canCallList.value = toggledMap
                    }
                }
            )
        }
        // Closing row with an empty title and a placeholder subtitle. It has no checkbox and empty
        // click handlers.
        val newTitle = stringResource(R.string.more_coming_soon)
        ListItemWithSubtext(
            title = "",
            subTitleText = newTitle,
            showCheckbox = false,
            checked = true,
            iconRes = Icons.comingSoon,
            onClick = { },
            onCheckedChange = { }
        )
    }
}
