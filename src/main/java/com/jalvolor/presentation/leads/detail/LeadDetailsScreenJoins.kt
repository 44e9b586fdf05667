package com.jalvolor.presentation.leads.detail

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import android.content.Intent
import androidx.compose.foundation.layout.RowScope
import app.calling.CallerInterface
import app.lead2.Lead
import app.models.organization.OrganizationBase
import app.navigation.AppNavigator
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickAddButton
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import router.args.LeadEditInitArgs
import router.args.LeadLinkArgs
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs

// The lead details screen (LeadDetailsCScreen) reads its state, actions and navigator under these
// names; each stands for the member written under another one.

/** The screen's events are the view model's actions. */
typealias LeadDetailsUiEvent = LeadDetailsAction

val LeadDetailsAction.Companion.FabClicked: LeadDetailsAction get() = LeadDetailsAction.FABClicked
val LeadDetailsAction.Companion.CallClicked: LeadDetailsAction get() = LeadDetailsAction.CallClicked
val LeadDetailsAction.Companion.SendMessageClicked: LeadDetailsAction get() = LeadDetailsAction.SendMessageClicked
val LeadDetailsAction.Companion.DismissBottomSheet: LeadDetailsAction get() = LeadDetailsAction.DismissBottomSheet
val LeadDetailsAction.Companion.BackClick: LeadDetailsAction get() = LeadDetailsAction.BackClick

/** A lead converted to a deal closes its details, as the legacy lead screen did on that result. */
val LeadDetailsAction.Companion.LeadConverted: LeadDetailsAction get() = LeadDetailsAction.BackClick

fun LeadDetailsAction.Companion.ChangeLeadArchiveStatus(archiveLead: Boolean): LeadDetailsAction =
    LeadDetailsAction.ChangeLeadArchiveStatus(archiveLead)

fun LeadDetailsAction.Companion.CallContact(contact: CallSheetItem, caller: CallerInterface): LeadDetailsAction =
    LeadDetailsAction.CallContact(contact, caller)

/** The pager's pages: 0 the timeline, 1 the fields. */
fun LeadDetailsAction.Companion.TabSelected(index: Int): LeadDetailsAction =
    LeadDetailsAction.LeadViewHistoryTabChanged(if (index == 0) Tab.Timeline else Tab.Details)

val LeadDetailsUiState.leadFlow get() = lead
val LeadDetailsUiState.formattedValue: String? get() = subtitle
val LeadDetailsUiState.callSheetContacts: List<CallSheetItem> get() = contacts
fun LeadDetailsUiState.availableCallers(context: Context): List<CallerInterface> = callers(context)
val LeadDetailsUiState.timelineContent: TimelineScreenProvider get() = timelineUI
val LeadDetailsUiState.fieldsContent: FieldsListScreen get() = fieldListUi

@Composable
fun TimelineScreenProvider.Content(navigator: AppNavigator, lazyListState: LazyListState) =
    TimelineScreen(navigator, lazyListState)

@Composable
fun FieldsListScreen.Content(navigator: AppNavigator, lazyListState: LazyListState) =
    show(navigator, lazyListState)

fun Lead.isArchived(): Boolean = isArchived

fun OrganizationBase.isActive(): Boolean = isActive

/**
 * A title the user gave the lead, not the one it got from its person or organization (such a title
 * is shown through the "lead" title format).
 */
fun Lead.isCustomTitle(): Boolean = title != person?.name && title != organization?.name

fun AppNavigator.navigateToLeadEdit(lead: Lead?) =
    navigateToLeadEdit(LeadEditInitArgs(leadLocalId = lead?.id, openedFromContext = "lead details"))

fun AppNavigator.navigateToDealCreateFrom(
    args: LeadLinkArgs,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) = navigateToLeadConversionForResult(args, launcher)

fun AppNavigator.navigateToPerson(args: PersonDetailsArgs) = navigateToPersonDetails(args)

fun AppNavigator.navigateToOrganization(args: OrganizationDetailsArgs) = navigateToOrganizationDetails(args)

/** The add sheet's icons in the fab's row. */
@Composable
fun RowScope.ActionFabFirstIcon() = ActionFabFirstIcon(this).renderFabIcon()

@Composable
fun RowScope.ActionFabSecondIcon() = ActionFabSecondIcon(this).renderFabIcon()

@Composable
fun RowScope.ActionFabThirdIcon() = ActionFabThirdIcon(this).renderFabIcon()

/**
 * One row of the add sheet: the quick action's title and icon; a tap sends the action's event (add
 * an activity or a note), then closes the sheet, as [AddBottomSheetItem] does.
 */
@Composable
fun QuickAction.renderItem(index: Int, onAction: (LeadDetailsAction) -> Unit) {
    val event = when (this) {
        is QuickAction.AddActivity -> LeadDetailsAction.ScheduleActivityClicked
        is QuickAction.AddNote -> LeadDetailsAction.AddNoteClicked
        else -> null
    }
    QuickAddButton(
        title = stringResource(data.title),
        icon = data.icon,
        isBeta = data.isBeta,
        isEnabled = data.isEnabled,
        isVisible = data.isVisible,
        modifier = Modifier.clickable(enabled = data.isEnabled) {
            event?.let(onAction)
            onAction(LeadDetailsAction.DismissBottomSheet)
        },
    )
}
