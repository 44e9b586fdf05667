/*
 * Builds the "More" menu screen from a PreferencesViewModel: a user header, a scrolling list of
 * option rows, and dialogs and a company-picker bottom sheet that appear based on MoreViewState
 * flags. The outer MoreCScreen connects the view model to navigation, the system back button, the
 * resume lifecycle event and the picker sheet, then hands the state flow and an event callback to
 * the inner MoreCScreen. The inner MoreCScreen and MoreHeader read MoreViewState and report each
 * tap as a MoreEvent through onEvent. MoreViewOption draws one row, and ProjectWarning draws an
 * optional dialog. The view model owns all state, so every dialog or sheet stays open until it
 * clears the matching flag.
 */
package com.jalvolor.preferences.presentation.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import avatar.Avatar
import avatar.AvatarModel as AvatarData
import avatar.AvatarSize
import dialogs.titledAlertDialog as ConfirmAlertDialog
import ui.banner.TwoOptionRadioDialog
import theme2.ComposeTheme
import com.jalvolor.preferences.presentation.viewmodel.MoreEvent
import com.jalvolor.preferences.presentation.viewmodel.MoreViewState
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel
import com.jalvolor.uikit.util.onLifecycleEvent
import com.jalvolor.utils.TextHelper
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.util.contactsimport.ImportState
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.JalvolorProgressIndicator as LoadingIndicator
import com.jalvolor.R as IconsR
import com.jalvolor.R as StringsR
import kotlinx.coroutines.flow.StateFlow

/**
 * Entry point bound to the view model. It handles navigation, back presses, resume events and the
 * company-picker sheet, then hands rendering to the inner overload with the same state flow.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MoreCScreen(
    navigator: AppNavigator,
    viewModel: PreferencesViewModel,
) {
    // Forwards the view model's navigation events to the navigator. The empty map means this
    // screen registers no result launchers.
    NavigationHandler(
        composeNavigator = navigator,
        navigationEvent = viewModel.events,
        resultLauncher = emptyMap(),
    )

    // Takes over the system back press and sends it to the view model as BackClick, so the view
    // model decides what back does here.
    BackHandler {
        viewModel.handleEvent(MoreEvent.BackClick)
    }
    // Rejecting PartiallyExpanded in confirmValueChange lets the sheet settle only as fully
    // expanded or hidden, even though skipPartiallyExpanded is false.
    val sheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = false,
            confirmValueChange = { it != SheetValue.PartiallyExpanded },
        )

    // Only ON_RESUME is forwarded, so the view model can refresh state each time the screen comes
    // back to the foreground. Every other lifecycle event is ignored.
    onLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                viewModel.handleEvent(MoreEvent.OnResume)
            }
            else -> Unit
        }
    }

    // Collected here only to drive the picker sheet. The inner overload and MoreHeader each
    // collect the same flow again for their own content.
    val uiState by viewModel.uiState.collectAsState()

    // The sheet exists only while companyPicker is true. Dismissing or selecting sends an event,
    // and the sheet disappears only when the view model clears that flag.
    if (uiState.companyPicker) {
        // Only the top corners are rounded (8dp). The bottom corners are square because the sheet
        // sits against the screen edge.
        JalvolorModalBottomSheet(
            onDismissRequest = { viewModel.handleEvent(MoreEvent.DismissCompanyPicker) },
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
        ) {
            CompanyPickerCBottomSheet(
                selectedCompanyName = uiState.companyName,
                companyLoading = uiState.companyLoading,
                companyList = uiState.companyList,
                onCompanySelect = {
                    viewModel.handleEvent(MoreEvent.CompanySelect(it))
                },
            )
        }
    }

    // Passes the StateFlow itself rather than its current value, so the inner screen subscribes on
    // its own and can be used without a view model.
    MoreCScreen(
        state = viewModel.uiState,
        onEvent = { viewModel.handleEvent(it) },
    )
}

/**
 * Renders the screen from any MoreViewState flow and reports every tap through onEvent. It draws
 * the project warning and project-choice dialogs before the scrolling list of rows.
 */
@Composable
internal fun MoreCScreen(
    state: StateFlow<MoreViewState>,
    onEvent: (MoreEvent) -> Unit,
) {
    // Read through .value at each use, so every row below sees the latest emitted state when it
    // recomposes.
    val currentState = state.collectAsState()

    // Drawn first so the warning dialog can appear on top of the list whenever showProjectsWarning
    // is set.
    ProjectWarning(
        state = currentState.value,
        onEvent = onEvent,
    )
    // showProjects both opens this choice dialog and adds the preferences row further down.
    if (currentState.value.showProjects) {
        // Option A opens the leads, option B the projects.
        TwoOptionRadioDialog(
            header = stringResource(StringsR.string.air_choose_projects_dialog_title),
            optionA = stringResource(StringsR.string.projects_top_bar_side_menu_lead_title),
            optionB = stringResource(StringsR.string.projects_top_bar_side_menu_projects_title),
            onOptionAClick = { onEvent(MoreEvent.LeadClick) },
            onOptionBClick = { onEvent(MoreEvent.ProjectsClick) },
        )
    }

    // Insets are applied only for the top and horizontal sides. The list is not padded for the
    // bottom inset, and verticalScroll lets all rows scroll when they exceed the screen height.
    Column(
        modifier =
        Modifier
            .background(ComposeTheme.colors.background)
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top))
            .verticalScroll(rememberScrollState()),
    ) {
        MoreHeader(
            state = state,
            onEvent = onEvent,
        )
        // A counter of 0 yields a null trailing value, which hides the pill. For example,
        // mailCounter 3 shows a pill reading "3".
        MoreViewOption(
            title = stringResource(StringsR.string.pref_account_summary),
            subtitle = null,
            icon = IconsR.drawable.ic_circle_email_outline,
            trailing = if (currentState.value.mailCounter == 0) null else currentState.value.mailCounter.toString(),
            modifier = Modifier.padding(top = 16.dp),
            onClick = { onEvent(MoreEvent.MailClick) },
        )
        // Uses mentionCounter for its pill and is disabled while offline.
        MoreViewOption(
            title = stringResource(StringsR.string.leadbox_title_mail),
            subtitle = null,
            icon = IconsR.drawable.ic_mail_outline,
            trailing = if (currentState.value.mentionCounter == 0) null else currentState.value.mentionCounter.toString(),
            enabled = !currentState.value.isOffline,
            onClick = { onEvent(MoreEvent.MailClick) },
        )
        // Disabled while offline. A disabled row ignores taps and draws its title and icon in
        // disabled colours.
        MoreViewOption(
            title = stringResource(StringsR.string.leadbox_title_mention_inbox),
            subtitle = null,
            icon = IconsR.drawable.ic_mentions_outline,
            trailing = null,
            enabled = !currentState.value.isOffline,
            onClick = { onEvent(MoreEvent.MentionClick) },
        )
        MoreViewOption(
            title = stringResource(StringsR.string.fab_main_sub_seen_near_userdata),
            subtitle = null,
            icon = IconsR.drawable.ic_near,
            trailing = null,
            onClick = { onEvent(MoreEvent.NearbyClick) },
        )
        // Present only when showProjects is true. showDivider = true makes MoreViewOption draw its
        // uppercase badge label next to the title.
        if (currentState.value.showProjects) {
            MoreViewOption(
                title = stringResource(StringsR.string.projects_top_bar_side_menu_preferences_title),
                subtitle = null,
                icon = IconsR.drawable.ic_settings_outline,
                trailing = null,
                enabled = !currentState.value.isOffline,
                showDivider = true,
                onClick = { onEvent(MoreEvent.PreferencesClick) },
            )
        }
        MoreViewOption(
            title = stringResource(StringsR.string.pref_import_contacts_title),
            subtitle = null,
            icon = IconsR.drawable.ic_circle_import_outline,
            trailing = null,
            enabled = !currentState.value.isOffline,
            onClick = { onEvent(MoreEvent.ImportContactsClick) },
        )
        // The 16dp top padding separates this row from the group above. The invite and
        // sync-settings rows both show a subtitle line.
        MoreViewOption(
            title = stringResource(StringsR.string.pref_invite_friend_title),
            subtitle = stringResource(StringsR.string.pref_invite_friend_summary),
            icon = IconsR.drawable.ic_circle_group_organisation_outline,
            trailing = null,
            modifier = Modifier.padding(top = 16.dp),
            onClick = { onEvent(MoreEvent.InviteFriendClick) },
        )
        MoreViewOption(
            title = stringResource(StringsR.string.pref_sync_settings_title),
            subtitle = stringResource(StringsR.string.pref_sync_settings_summary),
            icon = IconsR.drawable.ic_circle_refresh_outline,
            trailing = null,
            onClick = { onEvent(MoreEvent.PreferencesClick) },
        )

        // The title, subtitle, spinner and enabled state all depend on the kind of syncState. A
        // SyncStatusState shows a spinner and the row cannot be tapped. A SyncTimeState shows the
        // last sync time and can be tapped when online.
        MoreViewOption(
            title =
            if (currentState.value.syncState is SyncScheduler.SyncStatusState) {
                // Title used while a sync status is being reported.
                stringResource(StringsR.string.pref_data_synchronisation_status_title)
            } else {
                // Title used when only the time of the last sync is known.
                stringResource(StringsR.string.pref_synchronisation_summary_title)
            },
            subtitle =
            when (val syncState = currentState.value.syncState) {
                is SyncScheduler.SyncStatusState -> {
                    // currentState may be null. The subtitle is then null and MoreViewOption draws no
                    // second line.
                    val syncStatus = syncState.currentState
                    // stringResource needs a resource id, so currentState holds a string resource,
                    // not text.
                    syncStatus?.let { stringResource(it) }
                }
                is SyncScheduler.SyncTimeState -> {
                    // Shown as-is, without formatting.
                    syncState.lastSyncTime
                }
            },
            icon = null,
            trailing = null,
            modifier = Modifier.padding(top = 16.dp),
            selected = currentState.value.syncState is SyncScheduler.SyncStatusState,
            enabled = !currentState.value.isOffline && (currentState.value.syncState is SyncScheduler.SyncTimeState),
            onClick = { onEvent(MoreEvent.SyncClick) },
        )
        // Reports contacts-import progress in the subtitle and shows the spinner only while the
        // import is in progress. In the Idle state the subtitle is null, so the row shows a single
        // line.
        MoreViewOption(
            title = stringResource(StringsR.string.work_started),
            subtitle =
            when (val importState = currentState.value.importState) {
                is ImportState.InProgress ->
                    pluralStringResource(
                        StringsR.plurals.pref_import_contacts_inprogress,
                        importState.count,
                        importState.count,
                    )
                is ImportState.Finished ->
                    pluralStringResource(
                        StringsR.plurals.pref_import_contacts_finished,
                        importState.count,
                        importState.count,
                    )
                is ImportState.Failed ->
                    if (importState.errorCount !=
                        0
                    ) {
                        // With errorCount 2 and a null errorMessage, the string is formatted with
                        // 2 and an empty string, because orEmpty replaces the null.
                        stringResource(
                            StringsR.string.pref_import_contacts_summary_error,
                            importState.errorCount,
                            importState.errorMessage.orEmpty(),
                        )
                    } else {
                        // A Failed state with errorCount 0 has nothing to count, so a fixed
                        // message without details is shown.
                        stringResource(StringsR.string.pref_import_contacts_summary_error_no_details)
                    }
                is ImportState.ImportStateIdle -> null
            },
            icon = null,
            trailing = null,
            enabled = !currentState.value.isOffline,
            selected = currentState.value.importState is ImportState.InProgress,
            onClick = { onEvent(MoreEvent.ImportContactsClick) },
        )

        MoreViewOption(
            title = stringResource(StringsR.string.activity_projects_title),
            subtitle = null,
            icon = null,
            trailing = null,
            onClick = { onEvent(MoreEvent.ProjectsClick) },
        )
        // Both lines are format strings: the title takes versionName and the subtitle takes
        // versionNumber.
        MoreViewOption(
            title =
            stringResource(StringsR.string.activity_about_app_version, currentState.value.versionName),
            subtitle =
            stringResource(StringsR.string.activity_about_app_version_code, currentState.value.versionNumber),
            icon = null,
            trailing = null,
            onClick = { onEvent(MoreEvent.InsightClick) },
        )
        MoreViewOption(
            title = stringResource(StringsR.string.pref_help_title),
            subtitle = null,
            icon = null,
            trailing = null,
            onClick = { onEvent(MoreEvent.HelpClick) },
        )
    }
}

/**
 * Header row with the avatar, user name and company name. It collects the state flow itself, so it
 * updates independently of the list below.
 */
@Composable
internal fun MoreHeader(
    state: StateFlow<MoreViewState>,
    onEvent: (MoreEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Needed by TextHelper.getInitials to build the avatar initials from the user name.
    val context = LocalContext.current
    val currentState = state.collectAsState()
    Row(
        modifier =
        modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.surface),
    ) {
        // Builds the avatar from the userAvatar value, with initials from the user name, at size
        // 64.
        Avatar(
            AvatarData(
                currentState.value.userAvatar,
                TextHelper.getInitials(currentState.value.userName, context),
                AvatarSize.Avatar64,
            ),
            Modifier
                .padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
                .clickable(enabled = currentState.value.isNotProd) { onEvent(MoreEvent.AvatarClick) },
        )
        // The name block can be tapped to switch company only when more than one company is
        // listed. With 0 or 1 companies, taps do nothing.
        Row(
            modifier =
            Modifier
                .align(Alignment.CenterVertically)
                .padding(16.dp)
                .clickable(enabled = currentState.value.companyList.size > 1) {
                    onEvent(MoreEvent.CompanyNameClick)
                },
        ) {
            // weight(1f) lets the text fill the remaining width, and the 32dp end padding keeps
            // the switch icon clear of long names.
            Column(
                modifier =
                Modifier
                    .weight(1f)
                    .padding(end = 32.dp),
            ) {
                // Long names are cut to one line with an ellipsis, as is the company name below.
                Text(
                    text = currentState.value.userName,
                    color = ComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.title,
                )
                Text(
                    text = currentState.value.companyName,
                    color = ComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.body,
                )
            }
            // Uses the same size > 1 test as the clickable above, so the switch icon appears
            // exactly when the block can be tapped.
            if (currentState.value.companyList.size > 1) {
                Icon(
                    painter = painterResource(IconsR.drawable.ic_switch_company),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    tint = ComposeTheme.colors.iconPrimary,
                )
            }
        }
    }
}

/**
 * Draws one list row with an optional icon, a title and subtitle, a counter pill, a badge label
 * and a spinner, followed by a full-width divider. enabled controls both the tap handler and the
 * colours. selected shows a loading indicator, and showDivider shows the badge.
 */
@Composable
internal fun MoreViewOption(
    title: String,
    subtitle: String?,
    icon: Int?,
    trailing: String?,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    enabled: Boolean = true,
    showDivider: Boolean = false,
    onClick: () -> Unit = {},
) {
    // clickable comes before padding, so the whole row, padding included, responds to taps.
    // heightIn keeps the row at least 64dp tall even with one line of text.
    Row(
        modifier =
        modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.surface)
            .clickable(enabled = enabled) { onClick() }
            .padding(horizontal = 16.dp)
            .heightIn(min = 64.dp),
    ) {
        // A null icon leaves no space, so the text starts at the 16dp row padding.
        if (icon != null) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier =
                Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = 16.dp),
                tint = if (enabled) ComposeTheme.colors.iconPrimary else ComposeTheme.colors.iconDisabled,
            )
        }
        // weight(1f) pushes the pill, badge and spinner to the end of the row.
        Column(
            modifier =
            Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)
                .padding(vertical = 16.dp),
        ) {
            Text(
                text = title,
                color = if (enabled) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
                style = ComposeTheme.typography.title,
            )
            // Both a null and an empty subtitle are skipped, so such rows show only the title.
            if (!subtitle.isNullOrEmpty()) {
                Text(
                    text = subtitle,
                    color = if (enabled) ComposeTheme.colors.textSecondary else ComposeTheme.colors.textDisabled,
                    style = ComposeTheme.typography.caption,
                )
            }
        }
        // Counter pill
        if (trailing != null) {
            // RoundedCornerShape(50) means 50 percent corners, which turns the clipped background
            // into a pill whatever the text width.
            Text(
                text = trailing,
                modifier =
                Modifier
                    .clip(RoundedCornerShape(50))
                    .background(ComposeTheme.colors.counterBackground)
                    .padding(horizontal = 8.dp, vertical = 2.dp)
                    .align(Alignment.CenterVertically),
                color = ComposeTheme.colors.textOnAccent,
                style = ComposeTheme.typography.caption,
            )
        }
        // Badge label
        if (showDivider) {
            // The badge text comes from option_badge and is uppercased at draw time.
            Row(
                modifier =
                Modifier
                    .clip(CircleShape)
                    .background(ComposeTheme.colors.badgeBackground)
                    .padding(horizontal = 8.dp, vertical = 2.dp)
                    .align(Alignment.CenterVertically),
            ) {
                Text(
                    text = stringResource(StringsR.string.option_badge).uppercase(),
                    color = ComposeTheme.colors.textOnAccent,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = ComposeTheme.typography.label,
                )
            }
        }
        // The spinner is drawn last, so it appears after any pill or badge.
        if (selected) {
            LoadingIndicator(Modifier.align(Alignment.CenterVertically))
        }
    }
    // Placed outside the Row, so a 1dp divider follows every row whatever showDivider is.
    HorizontalDivider(
        thickness = 1.dp,
        color = ComposeTheme.colors.divider,
    )
}

/**
 * Shows an alert when showProjectsWarning is true and draws nothing otherwise.
 */
@Composable
internal fun ProjectWarning(
    state: MoreViewState,
    onEvent: (MoreEvent) -> Unit,
) {
    if (state.showProjectsWarning) {
        // Both callbacks send ShowProjectWarning(false), so confirming and dismissing close the
        // dialog in the same way through the view model.
        ConfirmAlertDialog(
            stringResource(StringsR.string.projects_too_long_wait_sync_dialog_title),
            stringResource(StringsR.string.projects_too_long_wait_sync_dialog_desc),
            stringResource(StringsR.string.all_ok),
            null,
            {
                onEvent(
                    MoreEvent.ShowProjectWarning(
                        false,
                    ),
                )
            },
            {
                onEvent(
                    MoreEvent.ShowProjectWarning(
                        false,
                    ),
                )
            },
        )
    }
}
