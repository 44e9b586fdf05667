/*
 * Builds a notification settings screen with a fixed toolbar, an optional banner asking for the
 * notification permission, two reminder rows that open option dialogs, and one row per entity type
 * that opens the push settings screen. A single permission request is created at the top and
 * passed to every row. Each row checks hasPermissions() on every composition, so while the
 * permission is missing all toggles read as off and both reminders read as don't-remind. Reminder
 * picks request the permission and then store the option in the view model, whose observed states
 * feed back into the row subtitles. Entity rows combine feature access with the permission into
 * owned and followed flags, which set both the subtitle and the starting toggles of the screen
 * they open.
 */
package com.jalvolor.preferences.presentation

import android.Manifest
import android.os.Build
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.reminder.ReminderOption
import app.resources3.ResourceIds
import app.router.screen.Screen
import cells.ListItemWithSubtext
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.NotificationType2 as NotificationType
import com.jalvolor.preferences.presentation.ui.PermissionDialogNotifications
import com.jalvolor.preferences.presentation.viewmodel.MoreViewContract
import app.theme.Icons
import androidx.navigation.NavController as CommentsViewModel
import permissions.PermissionRequest
import permissions.rememberPermissions
import reminders.DateReminderOption
import reminders.DateTimeReminderOption
import router.args.PushNotificationSettingsInitArgs
import theme2.ComposeTheme
import app.ui.toolbar.CenteredToolbar
import uikit.button.CTAButton as JalvolorCTAButton

/**
 * Entry composable that owns the shared permission request and the denial-dialog flag. It renders
 * the content and then PermissionDialogNotifications, which reads the same flag and is driven only
 * by onResult.
 */
@Composable
fun PreferencesNotificationCScreen(
    navController: CommentsViewModel,
    viewModel: MoreViewContract
) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so on older devices
    // the request is built with an empty list.
    val isPostNotificationsSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    // Remembered so the flag survives recomposition. It is written only by onResult and read by
    // the dialog below.
    val permissionDialogShown = remember { mutableStateOf(false) }

    // This one request object is shared by the banner, every entity row and both reminder
    // handlers, so each requestPermissions() call from any of them ends in the onResult callback
    // here.
    val notificationPermissions = rememberPermissions(
        permissionList = if (isPostNotificationsSupported) {
            listOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            emptyList()
        },
        onResult = { map ->
            // Show the dialog when any requested permission was denied
            permissionDialogShown.value = map.values.any { !it }
        }
    )
    PreferencesNotificationScreenContent(
        navController,
        viewModel,
        notificationPermissions
    )
    PermissionDialogNotifications(permissionDialogShown)
}

/**
 * Lays out the screen from the request it is given instead of creating its own, so every row sees
 * the same grant state and the same result callback.
 */
@Composable
fun PreferencesNotificationScreenContent(
    navController: CommentsViewModel,
    viewModel: MoreViewContract,
    notificationPermissions: PermissionRequest
) {
    // Read during composition and may be null, which is why the toolbar click uses safe calls;
    // with no owner the back arrow does nothing.
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    Column(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CenteredToolbar(
            actionIcon = ImageVector.vectorResource(Icons.back_arrow),
            titleRes = ResourceIds.notifications_title,
            onActionClick = { backDispatcherOwner?.onBackPressedDispatcher?.onBackPressed() }
        )
        // Only this inner column scrolls, so the toolbar above it stays fixed while the list
        // moves.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            PermissionBanner(viewModel, notificationPermissions)
            Text(
                text = stringResource(ResourceIds.reminders_header),
                color = ComposeTheme.colors.onBackground,
                style = ComposeTheme.typography.bodyLarge,
                modifier = Modifier.padding(16.dp)
            )
            Text(
                text = stringResource(ResourceIds.reminders_description),
                color = ComposeTheme.colors.onBackground,
                style = ComposeTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
            )
            ReminderButtons(
                viewModel,
                notificationPermissions
            )

            Text(
                text = stringResource(ResourceIds.notifications_title),
                color = ComposeTheme.colors.onBackground,
                style = ComposeTheme.typography.bodyLarge,
                modifier = Modifier.padding(16.dp)
            )
            Text(
                text = stringResource(ResourceIds.push_notifications_description),
                color = ComposeTheme.colors.onBackground,
                style = ComposeTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
            )

            DealsButton(
                viewModel,
                navController,
                notificationPermissions,
            )
            // The Leads row and the Activity row below are shown only while isCompanyPickerShown()
            // returns true, and that is checked again on each recomposition.
            if (viewModel.isCompanyPickerShown()) {
                LeadsButton(viewModel, navController, notificationPermissions)
            }
            PersonButton(
                viewModel,
                navController,
                notificationPermissions,
            )
            OrganizationButton(
                viewModel,
                navController,
                notificationPermissions,
            )
            if (viewModel.isCompanyPickerShown()) {
                ActivityButton(viewModel, navController, notificationPermissions)
            }
            MentionsButton(
                viewModel,
                navController,
                notificationPermissions,
            )
        }
    }
}

/**
 * Shown only when the permission is missing and the view model's observed flag is true. Dismiss
 * sets that flag to false through setLogoutDialogVisible, which hides the banner until the flag
 * becomes true again. Allow only requests the permission; the banner disappears once a later
 * recomposition finds hasPermissions() true.
 */
@Composable
private fun PermissionBanner(
    viewModel: MoreViewContract,
    notificationPermissions: PermissionRequest
) {
    // collectAsState subscribes this composable to the flow, so each new emitted value triggers a
    // recomposition and a fresh visibility check.
    val bannerVisible = viewModel.observeShowLogoutDialog().collectAsState()

    if (!notificationPermissions.hasPermissions() && bannerVisible.value) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = ComposeTheme.colors.surface
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(ResourceIds.notification_permission_banner_message),
                    color = ComposeTheme.colors.onSurface,
                    style = ComposeTheme.typography.bodyMedium,
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 16.dp,
                        end = 16.dp,
                        bottom = 8.dp
                    )
                )
                // Aligning the Row to the end places both buttons at the trailing edge, with
                // Dismiss before Allow.
                Row(
                    modifier = Modifier.align(Alignment.End)
                ) {
                    JalvolorCTAButton(
                        onClick = {
                            viewModel.setLogoutDialogVisible(false)
                        },
                        text = stringResource(id = ResourceIds.banner_dismiss)
                    )
                    JalvolorCTAButton(
                        onClick = {
                            notificationPermissions.requestPermissions()
                        },
                        text = stringResource(id = ResourceIds.banner_allow)
                    )
                }
            }
        }
    }
}

/**
 * Leads has only an owned toggle, and the followed flag is passed as a constant false. The
 * subtitle is therefore either the owned label or the none-selected label.
 */
@Composable
private fun LeadsButton(
    viewModel: MoreViewContract,
    navController: CommentsViewModel,
    notificationPermissions: PermissionRequest
) {
    val leadsString = stringResource(ResourceIds.leads_owned_label)
    // Because && short-circuits, hasPermissions() is consulted only when feature access is already
    // true. If either check fails, the flag is false.
    val showOwnedLead = viewModel.hasFeatureAccess(NotificationType.LEAD_OWNED)
        && notificationPermissions.hasPermissions()

    val subtitle = getSubtitleForNotificationButton(
        showOwnedLead,
        false,
        leadsString,
        ""
    )

    ListItemWithSubtext(
        title = stringResource(ResourceIds.leads_title),
        subTitleText = subtitle,
        showCheckbox = false,
        checked = false,
        onClick = {
            leadsButtonClick(
                showOwnedLead,
                navController
            )
        }
    )
}

/**
 * Opens the push settings screen for LEAD, with the owned flag as the first toggle and the second
 * toggle fixed to false.
 */
private fun leadsButtonClick(
    showOwnedLead: Boolean,
    navController: CommentsViewModel
) {
    Screen.NotificationPushSettingsScreen(
        PushNotificationSettingsInitArgs(
            entityType = AnalyticsEntityType.LEAD,
            firstToggle = showOwnedLead,
            secondToggle = false
        )
    ).navigate(navController)
}

/**
 * Follows the same pattern as LeadsButton for activities: only an owned flag, a constant false
 * followed flag, and an empty followed label that the subtitle never selects.
 */
@Composable
private fun ActivityButton(
    viewModel: MoreViewContract,
    navController: CommentsViewModel,
    notificationPermissions: PermissionRequest
) {
    val activityString = stringResource(ResourceIds.activities_owned_label)
    val showOwnedActivity = viewModel.hasFeatureAccess(NotificationType.ACTIVITY_OWNED)
        && notificationPermissions.hasPermissions()
    val subtitle = getSubtitleForNotificationButton(
        showOwnedActivity,
        false,
        activityString,
        ""
    )
    ListItemWithSubtext(
        title = stringResource(ResourceIds.activities_title),
        subTitleText = subtitle,
        showCheckbox = false,
        checked = false,
        onClick = { activityButtonClick(showOwnedActivity, navController) }
    )
}

/**
 * Opens the push settings screen for ACTIVITY, with only the first toggle derived from state.
 */
private fun activityButtonClick(
    showOwnedActivity: Boolean,
    navController: CommentsViewModel
) {
    Screen.NotificationPushSettingsScreen(
        PushNotificationSettingsInitArgs(
            entityType = AnalyticsEntityType.ACTIVITY,
            firstToggle = showOwnedActivity,
            secondToggle = false
        )
    ).navigate(navController)
}

/**
 * Each flag needs both its own feature access and the granted permission. For example, with owned
 * access, no followed access and the permission granted, the subtitle is the persons-owned label.
 * Without the permission, both flags are false and the subtitle is the none-selected label.
 */
@Composable
private fun PersonButton(
    viewModel: MoreViewContract,
    navController: CommentsViewModel,
    notificationPermissions: PermissionRequest
) {
    val personString = stringResource(ResourceIds.persons_owned_label)
    val showOwnedPerson = viewModel.hasFeatureAccess(NotificationType.PERSON_OWNED)
        && notificationPermissions.hasPermissions()
    val showFollowedPerson = viewModel.hasFeatureAccess(NotificationType.PERSON_FOLLOWED)
        && notificationPermissions.hasPermissions()
    val subtitle = getSubtitleForNotificationButton(
        showOwnedPerson,
        showFollowedPerson,
        personString,
        stringResource(ResourceIds.persons_followed_label)
    )
    ListItemWithSubtext(
        title = stringResource(ResourceIds.persons_title),
        subTitleText = subtitle,
        showCheckbox = false,
        checked = false,
        onClick = {
            personButtonClick(
                showOwnedPerson,
                showFollowedPerson,
                navController
            )
        }
    )
}

/**
 * Passes both flags as they were computed at composition time, so the opened screen starts with
 * the same toggles the subtitle showed.
 */
private fun personButtonClick(
    showOwnedPerson: Boolean,
    showFollowedPerson: Boolean,
    navController: CommentsViewModel
) {
    Screen.NotificationPushSettingsScreen(
        PushNotificationSettingsInitArgs(
            entityType = AnalyticsEntityType.PERSON,
            firstToggle = showOwnedPerson,
            secondToggle = showFollowedPerson
        )
    ).navigate(navController)
}

/**
 * Same two-flag pattern as PersonButton, using the organization notification types and labels.
 */
@Composable
private fun OrganizationButton(
    viewModel: MoreViewContract,
    navController: CommentsViewModel,
    notificationPermissions: PermissionRequest
) {
    val organizationString = stringResource(ResourceIds.organizations_owned_label)
    val showOwnedOrganization = viewModel.hasFeatureAccess(NotificationType.ORGANIZATION_OWNED)
        && notificationPermissions.hasPermissions()
    val showFollowedOrganization = viewModel.hasFeatureAccess(NotificationType.ORGANIZATION_FOLLOWED)
        && notificationPermissions.hasPermissions()
    val subtitle = getSubtitleForNotificationButton(
        showOwnedOrganization,
        showFollowedOrganization,
        organizationString,
        stringResource(ResourceIds.organizations_followed_label)
    )
    ListItemWithSubtext(
        title = stringResource(ResourceIds.organizations_title),
        subTitleText = subtitle,
        showCheckbox = false,
        checked = false,
        onClick = {
            organizationButtonClick(
                showOwnedOrganization,
                showFollowedOrganization,
                navController
            )
        }
    )
}

/**
 * Navigates with entity type ORG; firstToggle is the owned flag and secondToggle is the followed
 * flag.
 */
private fun organizationButtonClick(
    showOwnedOrganization: Boolean,
    showFollowedOrganization: Boolean,
    navController: CommentsViewModel
) {
    Screen.NotificationPushSettingsScreen(
        PushNotificationSettingsInitArgs(
            entityType = AnalyticsEntityType.ORG,
            firstToggle = showOwnedOrganization,
            secondToggle = showFollowedOrganization
        )
    ).navigate(navController)
}

/**
 * The first flag needs two feature accesses plus the permission. For example, NOTE_NEW_MENTION
 * allowed but COMMENT_NEW_MENTION not gives showMentions false, even with the permission granted.
 */
@Composable
private fun MentionsButton(
    viewModel: MoreViewContract,
    navController: CommentsViewModel,
    notificationPermissions: PermissionRequest
) {
    // The mentions label fills the owned slot of the subtitle helper and the comments label fills
    // the followed slot, matching the order of showMentions and showComments.
    val activityLabel = stringResource(ResourceIds.mentions_label)
    val notesLabel = stringResource(ResourceIds.comments_label)
    val showMentions =
        viewModel.hasFeatureAccess(NotificationType.NOTE_NEW_MENTION)
            && viewModel.hasFeatureAccess(NotificationType.COMMENT_NEW_MENTION)
            && notificationPermissions.hasPermissions()

    val showComments =
        viewModel.hasFeatureAccess(NotificationType.NEW_COMMENT)
            && notificationPermissions.hasPermissions()

    val title = stringResource(ResourceIds.mentions_and_comments_title)
    val subtitle = getSubtitleForNotificationButton(
        showMentions,
        showComments,
        activityLabel,
        notesLabel
    )
    ListItemWithSubtext(
        title = title,
        subTitleText = subtitle,
        showCheckbox = false,
        checked = false,
        onClick = {
            mentionsButtonClick(
                showMentions,
                showComments,
                navController
            )
        }
    )
}

/**
 * Navigates with entity type MENTIONS_AND_COMMENTS; the mentions flag becomes the first toggle and
 * the comments flag the second.
 */
private fun mentionsButtonClick(
    showMentions: Boolean,
    showComments: Boolean,
    navController: CommentsViewModel
) {
    Screen.NotificationPushSettingsScreen(
        PushNotificationSettingsInitArgs(
            entityType = AnalyticsEntityType.MENTIONS_AND_COMMENTS,
            firstToggle = showMentions,
            secondToggle = showComments
        )
    ).navigate(navController)
}

/**
 * Same two-flag pattern as PersonButton, for deals. The trailing comma in the parameter list has
 * no effect.
 */
@Composable
private fun DealsButton(
    viewModel: MoreViewContract,
    navController: CommentsViewModel,
    notificationPermissions: PermissionRequest,
) {
    val dealsString = stringResource(ResourceIds.deals_owned_label)
    val showOwnedDeal = viewModel.hasFeatureAccess(NotificationType.DEAL_OWNED)
        && notificationPermissions.hasPermissions()
    val showFollowedDeal = viewModel.hasFeatureAccess(NotificationType.DEAL_FOLLOWED)
        && notificationPermissions.hasPermissions()
    val subtitle = getSubtitleForNotificationButton(
        showOwnedDeal,
        showFollowedDeal,
        dealsString,
        stringResource(ResourceIds.deals_followed_label)
    )
    ListItemWithSubtext(
        title = stringResource(ResourceIds.deals_title),
        subTitleText = subtitle,
        showCheckbox = false,
        checked = false,
        onClick = {
            dealsButtonClick(
                showOwnedDeal,
                showFollowedDeal,
                navController
            )
        }
    )
}

/**
 * The extra parentheses around the args are only grouping; a single
 * PushNotificationSettingsInitArgs is passed.
 */
private fun dealsButtonClick(
    showOwnedDeal: Boolean,
    showFollowedDeal: Boolean,
    navController: CommentsViewModel
) {
    Screen.NotificationPushSettingsScreen(
        (PushNotificationSettingsInitArgs(
            entityType = AnalyticsEntityType.DEAL,
            firstToggle = showOwnedDeal,
            secondToggle = showFollowedDeal
        ))
    ).navigate(navController)
}

/**
 * Both rows display a stored option unless the permission is missing, in which case they display
 * DONT_REMIND whatever the view model holds. The displayed option is also the one highlighted in
 * each dialog.
 */
@Composable
private fun ReminderButtons(
    viewModel: MoreViewContract,
    notificationPermissions: PermissionRequest
) {
    // observeCompanyList supplies the DateReminderOption and observeImportState supplies the
    // DateTimeReminderOption. Collecting them makes the subtitles update after a pick is stored.
    val showDateSettings = viewModel.observeCompanyList().collectAsState()
    val showDateTimeSettings = viewModel.observeImportState().collectAsState()
    // This flag is set by the date reminder row and controls the dialog that lists
    // DateReminderOption values.
    val isTimePickerDialogShown = remember { mutableStateOf(false) }
    // This flag is set by the date-time reminder row and controls the dialog that lists
    // DateTimeReminderOption values.
    val isDatePickerDialogShown = remember { mutableStateOf(false) }
    // Without the permission, the stored value is not read at all, so this row never subscribes to
    // it until the permission is granted.
    val selectedDate = if (notificationPermissions.hasPermissions()) {
        selectedDueDate(showDateSettings)
    } else {
        DateReminderOption.DONT_REMIND
    }

    val selectedDateTime = if (notificationPermissions.hasPermissions()) {
        selectedReminder(showDateTimeSettings)
    } else {
        DateTimeReminderOption.DONT_REMIND
    }

    ListItemWithSubtext(
        title = stringResource(ResourceIds.date_reminder_title),
        subTitleText = stringResource(selectedDate.titleResId),
        showCheckbox = false,
        checked = false,
        onClick = { isTimePickerDialogShown.value = true }
    )

    ListItemWithSubtext(
        title = stringResource(ResourceIds.date_time_reminder_title),
        subTitleText = stringResource(selectedDateTime.titleResId),
        showCheckbox = false,
        checked = false,
        onClick = { isDatePickerDialogShown.value = true }
    )

    // Date reminder picks go through onDueDateItemClick, which passes the option to
    // selectCompany (the view model's DateReminderOption store).
    ReminderOptionDialog(
        isShown = isTimePickerDialogShown,
        title = stringResource(ResourceIds.date_reminder_title),
        list = DateReminderOption.values().toList(),
        selectedItem = selectedDate,
        onItemSelect = {
            onDueDateItemClick(notificationPermissions, viewModel, it)
        }
    )

    // Date-time reminder picks go through onReminderTypeItemClick, which passes the option to
    // deselectCompany (the view model's DateTimeReminderOption store).
    ReminderOptionDialog(
        isShown = isDatePickerDialogShown,
        title = stringResource(ResourceIds.date_time_reminder_title),
        list = DateTimeReminderOption.values().toList(),
        selectedItem = selectedDateTime,
        onItemSelect = {
            onReminderTypeItemClick(notificationPermissions, viewModel, it)
        }
    )
}

/**
 * Returns the state's current value. It is called during composition, so the read ties
 * recomposition to this state.
 */
private fun selectedReminder(showDateTimeSettings: State<DateTimeReminderOption>) =
    showDateTimeSettings.value

private fun selectedDueDate(showDateSettings: State<DateReminderOption>) =
    showDateSettings.value

/**
 * Requests the permission and then stores the option. Nothing here waits for onResult, so the pick
 * is stored whether or not the permission is later granted.
 */
private fun onReminderTypeItemClick(
    notificationPermissions: PermissionRequest,
    viewModel: MoreViewContract,
    it: ReminderOption
) {
    notificationPermissions.requestPermissions()
    viewModel.deselectCompany(it)
}

/**
 * Follows the same order as onReminderTypeItemClick: the permission request is made first, then
 * the date reminder option goes to selectCompany.
 */
private fun onDueDateItemClick(
    notificationPermissions: PermissionRequest,
    viewModel: MoreViewContract,
    it: ReminderOption
) {
    notificationPermissions.requestPermissions()
    viewModel.selectCompany(it)
}

/**
 * Picks the row subtitle from the two flags. Both flags true gives the formatted combination, both
 * false gives the none-selected text, and exactly one true gives that side's label.
 */
@Composable
fun getSubtitleForNotificationButton(
    showOwnedDeal: Boolean,
    showFollowedDeal: Boolean,
    ownedEntityLabel: String,
    followedEntityLabel: String
) = if (showOwnedDeal && showFollowedDeal) {
    // For example, owned true and followed true fill the format with both labels in
    // owned-then-followed order.
    stringResource(ResourceIds.owned_and_followed_format, ownedEntityLabel, followedEntityLabel)
} else if (!showOwnedDeal && !showFollowedDeal) {
    stringResource(ResourceIds.none_selected_label)
} else if (showOwnedDeal) {
    ownedEntityLabel
} else {
    followedEntityLabel
}
