/*
 * Renders the lead details screen: a collapsing header driven by a MotionLayout scene read from a
 * raw resource, a two-page pager for timeline and fields, a row of floating action buttons and two
 * bottom sheets. The overload that takes the view model collects the UI state and the lead flow,
 * then picks the content, a full-screen loader or an error screen. The content overload keeps one
 * progress value between 0 and 1. The nested-scroll connection, the vertical drag handler and the
 * title padding all read or write it, and MotionLayout receives it and places each child by its
 * layoutId. User actions leave as LeadDetailsUiEvent values through onEvent, while navigation
 * calls go straight to the AppNavigator.
 */
package com.jalvolor.presentation.leads.detail

import android.app.Activity
import android.view.View
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.constraintlayout.compose.MotionLayout
import androidx.constraintlayout.compose.MotionLayoutScope
import androidx.constraintlayout.compose.MotionScene
import buttons.SecondaryButton
import com.jalvolor.base.presentation.view.callsheet.CallMessageBottomSheet as CallSheet
import com.jalvolor.models.LoadState
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickActionParams
import com.jalvolor.uikit.compose.components.JalvolorTabRow
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.ui.JalvolorFab
import com.jalvolor.uikit.util.collapsingScale
import dialogs.titledAlertDialog as AlertDialog
import common.ArchivedBanner
import app.models.organization.Organization
import app.models.organization.Person
import components.ErrorContentButton as ErrorScreen
import kotlinx.coroutines.launch
import app.lead2.Lead
import linked.LinkedItemRow
import app.ui2.FullScreenLoader
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import routes.DealCreateArgs
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import snackbar.SnackBarManager
import tabs.TabsState
import theme2.ComposeTheme
import icons.R as IconR
import scenes.R as SceneR
import strings.R as StringR

@OptIn(ExperimentalMotionApi::class)
@Composable
private fun MotionLayoutScope.ActionFab(
    lead: Lead?,
    onEvent: (LeadDetailsUiEvent) -> Unit
) {
    // True when the person has a non-empty phone or a non-empty email, and it gates the message
    // button, while the call button needs a phone alone. A lead with no person gives false.
    val hasPhone = lead?.person?.let { it.hasNonEmptyPhone() || it.hasNonEmptyEmail() } ?: false

    JalvolorFab(
        modifier = Modifier
            .layoutId("fab")
            .padding(16.dp),
        content = {
            Row {
                // The first button is always shown and only emits FabClicked.
                IconButton(onClick = { onEvent(LeadDetailsUiEvent.FabClicked) }) {
                    ActionFabFirstIcon()
                }
                if (lead?.person?.hasNonEmptyPhone() == true) {
                    IconButton(onClick = { onEvent(LeadDetailsUiEvent.CallClicked) }) {
                        ActionFabSecondIcon()
                    }
                }
                if (hasPhone) {
                    IconButton(onClick = { onEvent(LeadDetailsUiEvent.SendMessageClicked) }) {
                        ActionFabThirdIcon()
                    }
                }
            }
        }
    )
}

/**
 * Builds two quick actions, activity and note, and shows them in a modal sheet only while
 * addBottomSheetVisible is set. Dismissing only sends DismissBottomSheet, so the sheet stays up
 * until the state clears that flag.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddBottomSheet(
    state: LeadDetailsUiState,
    onEvent: (LeadDetailsUiEvent) -> Unit
){
    // The list is rebuilt on each recomposition. The activity item's fourth parameter follows
    // !state.isArchived while the note's is fixed at true, so only the activity entry changes with
    // archive state.
    val items = listOf(
        QuickAction.AddActivity(
            QuickActionParams(
                StringR.string.add_activity,
                IconR.drawable.ic_activity,
                false,
                !state.isArchived,
                true
            )
        ),
        QuickAction.AddNote(
            QuickActionParams(
                StringR.string.add_note,
                IconR.drawable.ic_note,
                false,
                true,
                true
            )
        )
    )

    // Remembered outside the visibility check, so the same sheet state is kept while the sheet is
    // hidden.
    val sheetState = rememberModalBottomSheetState()

    if (state.addBottomSheetVisible) {
        JalvolorModalBottomSheet(
            sheetState = sheetState,
            shape = RectangleShape,
            containerColor = ComposeTheme.colors.background,
            contentColor = ComposeTheme.colors.contentPrimary,
            onDismissRequest = { onEvent(LeadDetailsUiEvent.DismissBottomSheet) },
            dragHandle = null
        ) {
            LazyColumn(
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                // Each action renders its own row from its index and hands back the event to emit,
                // which is forwarded unchanged.
                items(items.size) { index ->
                    items[index].renderItem(index) {
                        onEvent(it)
                    }
                }
            }
        }
    }
}

/**
 * Shows the convert and archive buttons for an active lead or the unarchive button for an archived
 * one. Both archive toggles are hidden when isArchivedEnabled is set, and while offline they show
 * a snackbar instead of sending ChangeLeadArchiveStatus.
 */
@Composable
private fun ArchiveButton(
    lead: Lead?,
    state: LeadDetailsUiState,
    onEvent: (LeadDetailsUiEvent) -> Unit,
    navigator: AppNavigator
) {
    // Local to this composable, so the not-allowed dialog is not part of the UI state.
    val showInfoDialog = remember { mutableStateOf(false) }
    // Deal creation runs as an activity for result, and only RESULT_OK sends LeadConverted, so a
    // cancelled deal screen sends nothing.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            onEvent(LeadDetailsUiEvent.LeadConverted)
        }
    }

    // Padding drops to zero only when the lead is archived and isArchivedEnabled is set, which is
    // exactly the case where no button is rendered, so the empty row takes no space.
    Row(
        modifier = Modifier
            .padding(
                horizontal = if (state.isArchivedEnabled && lead?.isArchived() == true) 0.dp else 16.dp,
                vertical = if (state.isArchivedEnabled && lead?.isArchived() == true) 0.dp else 8.dp
            )
            .layoutId("action_buttons")
            .fillMaxWidth()
    ) {
        val isArchived = lead?.isArchived() == true

        if (isArchived) {
            if (!state.isArchivedEnabled) {
                SecondaryButton(
                    onClick = {
                        if (state.isOnline) {
                            // false requests unarchiving, and the archive button below passes
                            // true.
                            onEvent(LeadDetailsUiEvent.ChangeLeadArchiveStatus(false))
                        } else {
                            SnackBarManager.showSnackBar(StringR.string.archive_unavailable, SnackBarManager.BOTTOM_MARGIN_FROM_FAB_DP)
                        }
                    },
                    modifier = Modifier
                        .padding(4.dp)
                        .weight(1f),
                    text = stringResource(StringR.string.unarchive)
                )
            }
        } else {
            // Convert is offered for every non-archived lead. canConvertToDeal only decides
            // between navigating and showing the info dialog.
            SecondaryButton(
                onClick = {
                    if (state.canConvertToDeal) {
                        // If lead is null the args carry a null id. The launcher receives the
                        // result of the deal screen.
                        navigator.navigateToDealCreateFrom(DealCreateArgs(lead?.id), launcher)
                    } else {
                        showInfoDialog.value = true
                    }
                },
                modifier = Modifier
                    .padding(4.dp)
                    .weight(1f),
                text = stringResource(StringR.string.convert_to_deal)
            )

            if (!state.isArchivedEnabled) {
                SecondaryButton(
                    onClick = {
                        if (state.isOnline) {
                            onEvent(LeadDetailsUiEvent.ChangeLeadArchiveStatus(true))
                        } else {
                            SnackBarManager.showSnackBar(StringR.string.archive_unavailable, SnackBarManager.BOTTOM_MARGIN_FROM_FAB_DP)
                        }
                    },
                    modifier = Modifier.padding(4.dp),
                    iconRes = IconR.drawable.ic_archive
                )
            }
        }
    }

    // Shown when the lead cannot be converted to a deal
    if (showInfoDialog.value) {
        // Both trailing callbacks only clear the local flag, so closing the dialog either way has
        // no other effect.
        AlertDialog(
            stringResource(StringR.string.convert_not_allowed_title),
            stringResource(StringR.string.convert_not_allowed_message),
            stringResource(StringR.string.ok),
            null,
            { showInfoDialog.value = false },
            { showInfoDialog.value = false }
        )
    }
}

/**
 * Entry point bound to the view model: it hands the navigator and the view model's event stream to
 * NavigationHandler, then unwraps the state flows before delegating to the stateless overload.
 */
@Composable
fun LeadDetailsCScreen(
    navigator: AppNavigator,
    viewModel: LeadDetailViewModel,
) {
    NavigationHandler(navigator, viewModel.events, emptyMap())

    val uiState by viewModel.uiState.collectAsState()
    // Both inner flows start as null, so the first frame falls to the loader branch until a lead
    // or a progress value arrives.
    val lead by uiState.leadFlow.collectAsState(initial = null)
    val progress by uiState.progress.collectAsState(initial = null)

    // A present lead wins over any loading state. With no lead, the initial null and Loading show
    // the loader, and any other progress shows the error screen.
    if (lead != null) {
        LeadDetailsCScreen(
            state = uiState,
            lead = lead,
            onEvent = viewModel::onEvent,
            navigator = navigator
        )
    } else if (progress == null || progress is LoadState.Loading) {
        FullScreenLoader()
    } else {
        // The error screen's only action navigates back.
        ErrorScreen { navigator.navigateBack() }
    }
}

/**
 * Hosts all header, tab and pager children inside one MotionLayout. Its progress lives in local
 * remembered state, so it starts again at 0 whenever this composable re-enters composition.
 */
@OptIn(ExperimentalMotionApi::class)
@Composable
fun LeadDetailsCScreen(
    state: LeadDetailsUiState,
    lead: Lead?,
    onEvent: (LeadDetailsUiEvent) -> Unit,
    navigator: AppNavigator,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Shared progress of the motion scene, kept within 0 to 1 by coerceIn at every write. The
    // nested scroll, the drag handler and TitleValue all use this one holder.
    val progress = remember { mutableStateOf(0f) }
    // The scene text is read once while this composable stays in composition and decoded as UTF-8,
    // and use closes the stream.
    val motionSceneContent = remember {
        context.resources.openRawResource(SceneR.raw.lead_details_motion_scene).use { it.readBytes() }.decodeToString()
    }
    // Exactly two pages: 0 is the timeline and 1 the fields, matching the tab labels and
    // PagerContent.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { 2 })
    // Each page keeps its own list state here so the scroll connection can tell whether the
    // visible page is at its top, and each page keeps its scroll position when the pager disposes
    // it.
    val lazyListStateTimeline = rememberLazyListState()
    val lazyListStateFields = rememberLazyListState()

    // Remembered once. It reads the pager and list states on every call, so it follows page
    // changes without being rebuilt.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // A list counts as at top when item 0 is the first visible item, whatever its
                // offset within that item.
                val isListAtTop = when (pagerState.currentPage) {
                    0 -> lazyListStateTimeline.firstVisibleItemIndex == 0
                    1 -> lazyListStateFields.firstVisibleItemIndex == 0
                    else -> false
                }
                // Scrolling down only expands the header while the visible list is at its top
                if (available.y > 0f) {
                    if (isListAtTop) {
                        // Example: available.y of 100 gives delta 50 and lowers progress by 0.4,
                        // so from 1 it goes to 0.6.
                        val delta = available.y * 0.5f
                        progress.value = (progress.value - delta * 0.008f).coerceIn(0f, 1f)
                    }
                } else {
                    // Upward scroll changes progress whatever the list position: available.y of
                    // -50 gives delta -25 and raises progress by 0.2.
                    val delta = available.y * 0.5f
                    progress.value = (progress.value - delta * 0.008f).coerceIn(0f, 1f)
                }

                // While the header is between its end states it consumes the vertical scroll
                return if (progress.value == 0f || progress.value == 1f) {
                    // The check uses the value just written, so a scroll that drives progress to
                    // exactly 0 or 1 is left to the list. The default implementation returns
                    // Offset.Zero.
                    super.onPreScroll(available, source)
                } else {
                    Offset(0f, available.y)
                }
            }
        }
    }

    // Built from the remembered string on every recomposition of this function.
    val motionScene = MotionScene(content = motionSceneContent)

    // The drag handler applies the raw delta without the 0.5 halving used for scroll, so a 50 px
    // downward drag lowers progress by 0.4.
    MotionLayout(
        motionScene = motionScene,
        progress = progress.value,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(ComposeTheme.colors.background)
            .nestedScroll(nestedScrollConnection)
            .draggable(
                state = rememberDraggableState { delta ->
                    progress.value = (progress.value - delta * 0.008f).coerceIn(0f, 1f)
                },
                orientation = Orientation.Vertical
            )
    ) {
        // Back is reported as an event rather than navigated here.
        Icon(
            painter = painterResource(IconR.drawable.ic_arrow_back),
            contentDescription = null,
            modifier = Modifier
                .clickable { onEvent(LeadDetailsUiEvent.BackClick) }
                .padding(16.dp)
                .layoutId("arrow_back"),
            tint = ComposeTheme.colors.iconPrimary
        )

        // The edit slot also holds the offline marker, which appears only while state.isOnline is
        // false.
        Row(modifier = Modifier.layoutId("edit")) {
            if (!state.isOnline) {
                Image(
                    painter = painterResource(IconR.drawable.ic_offline),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable { }
                        .padding(16.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(ComposeTheme.colors.iconWarning)
                )
            }
            val editTint = if (state.isArchived) {
                ComposeTheme.colors.iconDisabled
            } else {
                ComposeTheme.colors.iconPrimary
            }
            // Editing is disabled and greyed for archived leads. The click passes the current
            // lead, which may be null, to navigateToLeadEdit.
            Icon(
                painter = painterResource(IconR.drawable.ic_edit),
                contentDescription = null,
                modifier = Modifier
                    .clickable(enabled = !state.isArchived) { navigator.navigateToLeadEdit(lead) }
                    .padding(16.dp),
                tint = editTint
            )
        }

        // The Box is emitted even when empty, so an element with the banner id is always in the
        // layout.
        Box(modifier = Modifier.layoutId("banner")) {
            if (state.isArchived) {
                ArchivedBanner(false, Modifier.padding(bottom = 8.dp))
            }
        }

        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .size(40.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(ComposeTheme.colors.iconBackground)
                .layoutId("lead_icon")
        ) {
            // This tint follows lead.isArchived(), while the banner and the edit icon follow
            // state.isArchived.
            Icon(
                imageVector = ImageVector.vectorResource(IconR.drawable.ic_lead),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.Center),
                tint = if (lead != null && lead.isArchived()) {
                    ComposeTheme.colors.iconArchived
                } else {
                    ComposeTheme.colors.iconPrimary
                }
            )
        }

        // Written by TitleValue from the title's text layout and read back there to choose the top
        // padding.
        val isTitleEllipsized = remember { mutableStateOf(false) }
        val hasCustomTitle = lead != null && lead.isCustomTitle()
        // Example: a title with isCustomTitle false goes through lead_title_format, with it true
        // it is shown as is, and a null or empty title shows untitled_lead.
        val title = if (!lead?.title.isNullOrEmpty()) {
            if (!hasCustomTitle) {
                stringResource(StringR.string.lead_title_format, lead?.title ?: "")
            } else {
                lead?.title ?: ""
            }
        } else {
            stringResource(StringR.string.untitled_lead)
        }

        // isTitleEllipsized is passed as the isArchived parameter, which TitleValue writes from
        // the layout result.
        TitleValue(
            progress = progress,
            title = title,
            subtitle = state.formattedValue,
            isArchived = isTitleEllipsized,
            lead = lead,
            state = state
        )

        LinkedEntities(lead, navigator)

        ArchiveButton(
            lead = lead,
            state = state,
            onEvent = onEvent,
            navigator = navigator
        )

        // The selected index follows pagerState.currentPage, so swiping changes the selected tab.
        // A tab click both animates the pager and emits TabSelected.
        JalvolorTabRow(
            TabsState(
                listOf(StringR.string.tab_timeline, StringR.string.tab_details),
                pagerState.currentPage
            ),
            { index -> scope.launch { pagerState.animateScrollToPage(index) } },
            { index -> onEvent(LeadDetailsUiEvent.TabSelected(index)) },
            Modifier.layoutId("tab_row")
        )

        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .background(ComposeTheme.colors.surface)
                .layoutId("pager"),
            verticalAlignment = Alignment.Top
        ) { page ->
            PagerContent(page, state, navigator, lazyListStateTimeline, lazyListStateFields)
        }

        ActionFab(lead, onEvent)
    }

    // Both sheets sit outside the MotionLayout, so the scene does not position them.
    AddBottomSheet(state = state, onEvent = onEvent)

    // The snackbar is shown once each time the flag becomes set.
    if (state.showArchiveError) {
        LaunchedEffect(Unit) {
            SnackBarManager.showSnackBarButton(
                StringR.string.lead_archived,
                StringR.string.undo,
                View.OnClickListener {
                    // The undo action reads the lead captured when the effect started and requests
                    // the opposite of its archive status at that time.
                    val isLeadArchived = lead != null && lead.isArchived()
                    onEvent(LeadDetailsUiEvent.ChangeLeadArchiveStatus(!isLeadArchived))
                }
            )
        }
    }

    CallBottomSheet(state = state, onEvent = onEvent)
}

/**
 * Shows the call sheet only when a cellular caller is set and callerVisible is true. The chosen
 * contact goes out as CallContact, with the default caller filled in when the sheet returns none.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CallBottomSheet(
    state: LeadDetailsUiState,
    onEvent: (LeadDetailsUiEvent) -> Unit
) {
    val sheetState = rememberModalBottomSheetState()
    val context = LocalContext.current
    // With no cellular caller nothing is shown, even if callerVisible is set.
    val callers = state.cellularCaller ?: return

    if (state.callerVisible) {
        ModalBottomSheet(
            onDismissRequest = { onEvent(LeadDetailsUiEvent.DismissBottomSheet) },
            sheetState = sheetState,
            shape = RectangleShape,
            containerColor = ComposeTheme.colors.background,
            contentColor = ComposeTheme.colors.contentPrimary,
            dragHandle = null
        ) {
            CallSheet(
                state.callSheetContacts,
                sheetState,
                state.availableCallers(context),
                callers
            ) { contact, caller ->
                onEvent(
                    LeadDetailsUiEvent.CallContact(
                        contact,
                        caller ?: callers
                    )
                )
            }
        }
    }
}

/**
 * Each content object draws itself with the navigator and its own list state. Page numbers other
 * than 0 and 1 render nothing.
 */
@Composable
fun PagerContent(
    page: Int,
    state: LeadDetailsUiState,
    navigator: AppNavigator,
    lazyListStateTimeline: LazyListState,
    lazyListStateField: LazyListState,
) {
    when (page) {
        0 -> state.timelineContent.Content(navigator, lazyListStateTimeline)
        1 -> state.fieldsContent.Content(navigator, lazyListStateField)
        else -> {}
    }
}

/**
 * Shows the subtitle value and, when isEditable is true, an archived marker after it.
 */
@Composable
private fun LeadValue(value: String?, isEditable: Boolean) {
    Row {
        Text(
            text = value ?: "",
            color = if (!isEditable) ComposeTheme.colors.contentPrimary else ComposeTheme.colors.contentSecondary,
            style = ComposeTheme.typography.body
        )
        if (isEditable) {
            // The middle dot separates value and marker only when there is a value. A null value
            // still renders an empty Text before the marker.
            if (value != null) {
                Text(
                    text = "\u00b7",
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .align(Alignment.CenterVertically),
                    color = ComposeTheme.colors.contentSecondary,
                    style = ComposeTheme.typography.body
                )
            }
            Image(
                painter = painterResource(IconR.drawable.ic_archived),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 4.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(ComposeTheme.colors.iconArchived)
            )
            Text(
                text = stringResource(StringR.string.archived),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = ComposeTheme.colors.contentSecondary,
                style = ComposeTheme.typography.body
            )
        }
    }
}

/**
 * Emits the person and organization rows. Each row opens its entity's details when tapped.
 */
@Composable
private fun LinkedEntities(lead: Lead?, navigator: AppNavigator) {
    val personModifier = Modifier.fillMaxWidth()
    // A missing person keeps the Box with the person_bar id but at height 0, so the element stays
    // in the layout with no visible size.
    Box(
        modifier = (if (lead?.person == null) personModifier.height(0.dp) else personModifier)
            .padding(horizontal = 16.dp)
            .layoutId("person_bar")
    ) {
        val person = lead?.person
        if (person != null) {
            // The third argument is true for an inactive person and the fourth for a null or empty
            // name.
            LinkedItemRow(
                true,
                person.name ?: "",
                !person.isActive(),
                person.name.isNullOrEmpty()
            ) { openPerson(person, navigator) }
        }
    }

    val organizationModifier = Modifier.fillMaxWidth()
    // Same zero-height pattern as the person bar, under the org_bar id.
    Box(
        modifier = (if (lead?.organization == null) organizationModifier.height(0.dp) else organizationModifier)
            .padding(horizontal = 16.dp)
            .layoutId("org_bar")
    ) {
        val organization = lead?.organization
        if (organization != null) {
            LinkedItemRow(
                false,
                organization.name ?: "",
                !organization.isActive(),
                organization.name.isNullOrEmpty()
            ) { openOrganization(organization, navigator) }
        }
    }
}

/**
 * Leaves without navigating when the person id is null, because the elvis return exits before the
 * args are built. A fixed source string is passed along.
 */
private fun openPerson(it: Person, navigator: AppNavigator) {
    navigator.navigateToPerson(
        PersonDetailsArgs(
            it.id?.toLong() ?: return,
            "lead details",
            null,
            null
        )
    )
}

/**
 * Same early return as openPerson when the organization id is null.
 */
private fun openOrganization(
    it: Organization,
    navigator: AppNavigator
) {
    navigator.navigateToOrganization(
        OrganizationDetailsArgs(
            it.id?.toLong() ?: return,
            "lead details",
            null,
            null
        )
    )
}

/**
 * Draws the title and subtitle column, whose top padding grows with progress. It also stores
 * whether the title's last line is ellipsized in the isArchived holder, which feeds into the
 * padding on the next pass.
 */
@Composable
private fun TitleValue(
    progress: MutableState<Float>,
    title: String,
    subtitle: String?,
    isArchived: MutableState<Boolean>,
    lead: Lead?,
    state: LeadDetailsUiState
) {
    val isLeadArchived = lead != null && lead.isArchived()

    // Example: at progress 0.5 the padding is 8 dp when the title is not ellipsized, the lead is
    // not archived and there is no subtitle, otherwise 3 dp. At progress 0 it is 0 either way.
    Column(
        modifier = Modifier
            .padding(
                top = if (!isArchived.value && !state.isArchived && subtitle == null)
                    (progress.value * 16).dp
                else
                    (progress.value * 6).dp
            )
            .collapsingScale(0.75f)
            .layoutId("lead_name")
    ) {
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Start)
                .fillMaxWidth(),
            color = if (!isLeadArchived) ComposeTheme.colors.contentPrimary else ComposeTheme.colors.contentSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            onTextLayout = { textLayoutResult ->
                // Only re-measured in the fully collapsed or expanded state
                if (progress.value == 0f || progress.value == 1f) {
                    // Checks only the last laid-out line, which with maxLines 3 and ellipsis
                    // overflow is where any ellipsis appears.
                    isArchived.value = textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)
                }
            },
            style = ComposeTheme.typography.title
        )

        // isEditable takes state.isArchived, so the archived marker follows the UI state rather
        // than the lead.
        LeadValue(
            value = subtitle,
            isEditable = state.isArchived
        )
    }
}
