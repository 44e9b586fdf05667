/*
 * Renders a person's details screen: a header whose layout is animated by a MotionLayout, a
 * three-page pager (fields, timeline, sales) with a tab row, an organization label, a floating
 * action row and two modal bottom sheets. The outer composable wires activity-result launchers and
 * navigation to the view model, then hands the view model's state flow and onEvent to the inner
 * composable. Every child collects the same StateFlow itself and reports user actions back through
 * onEvent, so sheet and tooltip visibility is decided by view model state. Header progress is
 * local state kept in 0..1 and driven by vertical drags and by nested scrolling of the pager's
 * lists.
 */
@file:OptIn(ExperimentalMotionApi::class)

package com.jalvolor.person.presentation.details

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.constraintlayout.compose.MotionLayout
import androidx.constraintlayout.compose.MotionLayoutScope
import androidx.constraintlayout.compose.MotionScene
import avatar.Avatar
import avatar.AvatarModel as AvatarData
import avatar.AvatarSize
import com.jalvolor.base.presentation.view.callsheet.CallMessageBottomSheet as CallMessageBottomSheetWithModalState
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailUIState
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailViewModel
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailAction as PersonDetailsUIEvent
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickActionParams
import com.jalvolor.uikit.compose.components.JalvolorTabRow
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.ui.JalvolorFab
import resources.Drawables
import com.jalvolor.util.TextHelper.TextHelperCompanion.initialsFromName as getInitials
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import strings.Strings
import app.models.organization.Organization
import app.models.organization.Person
import motion.RawResources
import app.navigation.AppNavigator
import app.navigation.NavigationHandler as handleNavigation
import snackbar.SnackBarManager
import tabs.TabsUiModel as TabsData
import theme2.ComposeTheme as PipedriveTheme

@Composable
fun PersonDetailsCScreen(
    navigator: AppNavigator,
    viewModel: PersonDetailViewModel,
) {
    val context = LocalContext.current

    // The camera result is turned into two events sent back to back: the result code first, then
    // the request to load the image using the current context.
    val photoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        viewModel.onEvent(PersonDetailsUIEvent.RegisterCamera(result.resultCode))
        viewModel.onEvent(PersonDetailsUIEvent.RetrieveImage(context))
    }

    // The raw activity result is run through the GetMultipleContents parser, which turns the
    // result code and intent into a list of content Uris; the list is empty when the picker did
    // not return RESULT_OK.
    val fileLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        viewModel.onEvent(PersonDetailsUIEvent.FilePicked(ActivityResultContracts.GetMultipleContents().parseResult(result.resultCode, result.data), context))
    }

    // Keyed on Unit, so the opened event is sent once each time this screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(PersonDetailsUIEvent.ContactDetailsOpened)
    }

    // The two launchers are handed over under the string keys "TAKE_PHOTO" and "PICK_FILE"
    // together with the view model's event stream.
    handleNavigation(
        navigator,
        viewModel.events,
        mapOf(
            "TAKE_PHOTO" to photoLauncher,
            "PICK_FILE" to fileLauncher,
        ),
    )

    // The flow itself is passed down rather than a collected value, so each child composable
    // collects it on its own.
    val uiState = viewModel.uiState

    PersonDetailsCScreen(
        uiState = uiState,
        onEvent = viewModel::onEvent,
        navigator = navigator,
    )
}

@Composable
@OptIn(ExperimentalFoundationApi::class, ExperimentalMotionApi::class)
fun PersonDetailsCScreen(
    uiState: StateFlow<PersonDetailUIState>,
    onEvent: (PersonDetailsUIEvent) -> Unit,
    navigator: AppNavigator,
) {
    val context = LocalContext.current
    val screenUiState by uiState.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // The person is a flow nested inside the state, and it starts as null, so every use below must
    // handle a person that has not loaded yet.
    val person by screenUiState.person.collectAsState(initial = null)
    // 0 is the start of the motion scene and 1 its end; remember keeps the value across
    // recompositions but not across a configuration change.
    var progress by remember { mutableStateOf(0f) }

    // The motion scene text is read from the raw resource once per composition lifetime; use
    // closes the stream, and decodeToString reads the bytes as UTF-8.
    val motionScene = remember {
        context.resources.openRawResource(RawResources.personDetailsMotionScene).use { it.readBytes() }.decodeToString()
    }

    // The page count of 3 must stay in step with the tab titles, the analytics tab list, the
    // isAtTop branches and the branches in PagerContent.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { 3 })

    // The list states are hoisted here so the nested scroll connection can check whether the
    // visible page's list is at its first item.
    val listStateFields = rememberLazyListState()
    val listStateTimeline = rememberLazyListState()
    val listStateSales = rememberLazyListState()

    // Drives the header motion from vertical scrolling; expanding only once the current page's list is at its top
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                // Only the first visible index is checked, so a list scrolled part of the way into
                // its first item still counts as at the top.
                val isAtTop = when (pagerState.currentPage) {
                    0 -> listStateFields.firstVisibleItemIndex == 0
                    1 -> listStateTimeline.firstVisibleItemIndex == 0
                    2 -> listStateSales.firstVisibleItemIndex == 0
                    else -> false
                }

                when {
                    // Positive y means the content is being pulled down; the header moves back
                    // toward progress 0 only when the current list is at its top. For example, y =
                    // 40 lowers progress by 40 * 0.5 * 0.008 = 0.16.
                    available.y > 0 -> {
                        if (isAtTop) {
                            progress = (progress - available.y * 0.5f * 0.008f)
                                .coerceIn(0f, 1f)
                        }
                    }
                    else -> {
                        // Upward or zero scroll moves progress toward 1 whatever the list
                        // position: y = -100 from progress 0.5 gives 0.5 + 0.4 = 0.9.
                        progress = (progress - available.y * 0.5f * 0.008f)
                            .coerceIn(0f, 1f)
                    }
                }

                // At either bound the default connection is used, which consumes nothing, so the
                // list scrolls normally. Between the bounds the whole vertical delta is consumed
                // and the list holds still while the header animates; this includes a downward
                // scroll that left progress unchanged because the list was not at its top.
                return if (progress == 0f || progress == 1f) {
                    super.onPreScroll(available, source)
                } else {
                    Offset(0f, available.y)
                }
            }
        }
    }

    // Direct drags on the layout change progress at 0.008 per pixel, twice the nested-scroll rate:
    // dragging up 50 px (delta -50) adds 0.4.
    MotionLayout(
        motionScene = MotionScene(motionScene),
        progress = progress,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(PipedriveTheme.colors.background)
            .nestedScroll(nestedScrollConnection)
            .draggable(
                state = rememberDraggableState { delta ->
                    progress = (progress - delta * 0.008f).coerceIn(0f, 1f)
                },
                orientation = Orientation.Vertical,
            ),
    ) {
        // Each child is placed by its layoutId, which must match an id in the motion scene read
        // above.
        Icon(
            painter = painterResource(id = Drawables.icArrowBack),
            contentDescription = null,
            modifier = Modifier
                .clickable { onEvent(PersonDetailsUIEvent.BackClick) }
                .padding(16.dp)
                .layoutId("arrow_back"),
            tint = PipedriveTheme.colors.iconDefault,
        )

        // The action icon appears only when the state allows editing, while the edit icon is
        // always drawn but sends EditClicked only after the person has loaded.
        Row(modifier = Modifier.layoutId("edit")) {
            if (screenUiState.canEdit) {
                Image(
                    painter = painterResource(id = Drawables.icAction),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable {}
                        .padding(16.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(PipedriveTheme.colors.iconAccent),
                )
            }

            Icon(
                painter = painterResource(id = Drawables.icEdit),
                contentDescription = null,
                modifier = Modifier
                    .clickable { person?.let { onEvent(PersonDetailsUIEvent.EditClicked) } }
                    .padding(16.dp),
                tint = PipedriveTheme.colors.iconDefault,
            )
        }

        // An inactive person's name is wrapped by the inactive format and drawn in the disabled
        // color; a null person fails the isActive == false check and shows an empty name.
        val personName = if (person?.isActive == false) {
            stringResource(Strings.inactiveNameFormat, person?.name ?: "")
        } else {
            person?.name ?: ""
        }

        Row(modifier = Modifier.layoutId("person_name")) {
            Text(
                text = personName,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = 16.dp),
                color = if (person?.isActive == false) {
                    PipedriveTheme.colors.textDisabled
                } else {
                    PipedriveTheme.colors.onBackground
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = PipedriveTheme.typography.title,
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .size(40.dp)
                .layoutId("person_avatar"),
        ) {
            // The avatar gets the state's profile picture and initials built from the name, which
            // is null until the person loads.
            Avatar(
                AvatarData(screenUiState.profilePicture, getInitials(person?.name, null), AvatarSize.Avatar40),
                Modifier.size(40.dp),
            )
        }

        OrganizationLabel(person?.organization, onEvent)

        // Both callbacks receive a page index: one animates the pager to it, and the other maps it
        // to an analytics tab, 0 to Details, 1 to Timeline and 2 to Sales, matching the order of
        // the titles.
        JalvolorTabRow(
            TabsData(listOf(Strings.tabFields, Strings.tabTimeline, Strings.tabSales), pagerState.currentPage),
            { page -> coroutineScope.launch { pagerState.animateScrollToPage(page) } },
            { page -> onEvent(PersonDetailsUIEvent.DetailViewHistoryTabChanged(listOf(Tab.Details, Tab.Timeline, Tab.Sales)[page])) },
            Modifier.layoutId("tab_row"),
        )

        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .background(PipedriveTheme.colors.surface)
                .layoutId("pager"),
            verticalAlignment = Alignment.Top,
        ) { page ->
            PagerContent(page, uiState, navigator, listStateTimeline, listStateFields, listStateSales)
        }

        ActionFab(coroutineScope, uiState, person, onEvent)
    }

    // The sheets sit outside the MotionLayout, so the motion scene does not position them; each
    // one decides from state whether to show.
    AddBottomSheet(uiState, onEvent)
    CallBottomSheet(uiState, onEvent)
}

/**
 * Shows a call button when the person has a phone number and a message button when there is a
 * phone number or an email, plus a persistent follow-up tooltip whose dismissal is reported back
 * as an event.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
private fun MotionLayoutScope.ActionFab(
    coroutineScope: CoroutineScope,
    uiState: StateFlow<PersonDetailUIState>,
    person: Person?,
    onEvent: (PersonDetailsUIEvent) -> Unit,
) {
    // Both flags are false while the person is still null, so no buttons appear before the person
    // loads.
    val isVisibleCallFab = person?.hasNonEmptyPhone() ?: false
    val isVisibleSmsFab = person?.let { it.hasNonEmptyPhone() || it.hasNonEmptyEmail() } ?: false
    val screenUiState by uiState.collectAsState()

    val tooltipState = rememberTooltipState(isPersistent = true)

    // Keyed on isVisible, the effect runs again each time the tooltip shows or hides; it also runs
    // on first composition while the tooltip is hidden, so one DismissFollowUpAction is sent then
    // as well.
    LaunchedEffect(key1 = tooltipState.isVisible) {
        // Detecting tooltip dismissal
        if (!tooltipState.isVisible) {
            // Reset tooltip UI State
            onEvent(PersonDetailsUIEvent.DismissFollowUpAction)
        }
    }

    // layoutId ties the row to the "fab" entry in the motion scene; the padding sits inside that
    // placed box.
    val modifier = Modifier.layoutId("fab").padding(16.dp)

    JalvolorFab(modifier) {
        Row {
            TooltipBox(
                positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
                tooltip = {
                    PlainTooltip(
                        modifier = Modifier.clickable {
                            // A persistent tooltip does not time out, so dismissal comes from this
                            // tap, which flips isVisible and sets off the effect above.
                            coroutineScope.launch { tooltipState.dismiss() }
                        },
                    ) {}
                },
                state = tooltipState,
            ) {}

            // With a constant key this runs once when the row enters composition, reading the
            // tooltip flag at that moment only; a later change to the flag does not show the
            // tooltip again.
            LaunchedEffect(null) {
                if (screenUiState.showFollowUpActionTooltip) {
                    tooltipState.show()
                }
            }

            if (isVisibleCallFab) {
                IconButton(
                    onClick = {
                        onEvent(PersonDetailsUIEvent.CallClicked)
                    },
                ) {}
            }
            if (isVisibleSmsFab) {
                IconButton(
                    onClick = {
                        onEvent(PersonDetailsUIEvent.SendMessageClicked)
                    },
                ) {}
            }
        }
    }
}

/**
 * Picks which UI holder from the state draws a page and passes it the list state hoisted by the
 * screen, so scroll position survives paging and is visible to the header logic. A page index
 * outside 0..2 draws nothing.
 */
@Composable
fun PagerContent(
    page: Int,
    uiState: StateFlow<PersonDetailUIState>,
    navigator: AppNavigator,
    lazyListStateTimeline: LazyListState,
    lazyListStateField: LazyListState,
    lazyListStateSales: LazyListState,
) {
    val screenUiState by uiState.collectAsState()

    when (page) {
        0 -> {
            screenUiState.fieldListUi.show(navigator, lazyListStateField)
        }
        1 -> {
            screenUiState.timelineUI.TimelineScreen(navigator, lazyListStateTimeline)
        }
        2 -> {
            screenUiState.salesUi.render(navigator, lazyListStateSales)
        }
    }
}

/**
 * Lists the quick actions offered in the add sheet; deal, lead and person take their last
 * parameter from the state's permission flags, while the others pass true.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
private fun AddBottomSheet(
    uiState: StateFlow<PersonDetailUIState>,
    onEvent: (PersonDetailsUIEvent) -> Unit,
) {
    val screenUiState by uiState.collectAsState()
    // The list is rebuilt on each recomposition, so permission flags are read fresh from the
    // latest state.
    val quickActions = listOf(
        QuickAction.AddActivity(QuickActionParams(Strings.addActivity, Drawables.icActivity, false, true, true)),
        QuickAction.AddAudioNote(QuickActionParams(Strings.addAudioNote, Drawables.icAudioNote, false, true, true)),
        QuickAction.AddDeal(QuickActionParams(Strings.addDeal, Drawables.icDeal, false, true, screenUiState.canAddDeal)),
        QuickAction.AddFile(
            QuickActionParams(
                Strings.addFile,
                Drawables.icFile,
                false,
                true,
                true,
            ),
        ),
        QuickAction.AddLead(
            QuickActionParams(
                Strings.addLead,
                Drawables.icLead,
                false,
                true,
                screenUiState.canAddLead,
            ),
        ),
        QuickAction.AddPerson(
            QuickActionParams(
                Strings.addPerson,
                Drawables.icPerson,
                false,
                true,
                screenUiState.canAddPerson,
            ),
        ),
        QuickAction.AddNote(QuickActionParams(Strings.addNote, Drawables.icNote, false, true, true)),
        QuickAction.AddPhoto(QuickActionParams(Strings.addPhoto, Drawables.icPhoto, false, true, true)),
    )
    // The sheet state is remembered even while the sheet is hidden, so it lives as long as this
    // composable does.
    val sheetState = rememberModalBottomSheetState()

    // Visibility comes only from state; dismissing sends DismissBottomSheet, and the view model is
    // expected to clear the flag.
    if (screenUiState.addBottomSheetVisible) {
        JalvolorModalBottomSheet(
            sheetState = sheetState,
            shape = RectangleShape,
            containerColor = PipedriveTheme.colors.background,
            contentColor = PipedriveTheme.colors.onBackground,
            onDismissRequest = {
                onEvent(PersonDetailsUIEvent.DismissBottomSheet)
            },
            dragHandle = null,
            content = {
                LazyColumn(modifier = Modifier.padding(vertical = 4.dp)) {
                    // Each quick action draws itself and emits its own event, which is forwarded
                    // to onEvent unchanged.
                    items(quickActions.size) { index ->
                        quickActions[index].Draw(onClick = { onEvent(it) })
                    }
                }
            },
        )
    }
}

/**
 * Shows the call and message sheet for the person's contacts when the state has a caller and the
 * caller flag is set. A contact chosen with no target falls back to the state's caller.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun CallBottomSheet(
    uiState: StateFlow<PersonDetailUIState>,
    onEvent: (PersonDetailsUIEvent) -> Unit,
) {
    val screenUiState by uiState.collectAsState()
    val sheetState = rememberModalBottomSheetState()
    val context = LocalContext.current

    // With no caller nothing is shown, even when callerVisible is true; the remember calls above
    // this return still run on every composition.
    val callTarget = screenUiState.cellularCaller ?: return

    if (screenUiState.callerVisible) {
        ModalBottomSheet(
            onDismissRequest = {
                onEvent(PersonDetailsUIEvent.DismissBottomSheet)
            },
            sheetState = sheetState,
            shape = RectangleShape,
            containerColor = PipedriveTheme.colors.background,
            contentColor = PipedriveTheme.colors.onBackground,
            dragHandle = null,
            content = {
                CallMessageBottomSheetWithModalState(
                    screenUiState.contacts,
                    sheetState,
                    screenUiState.callers(context),
                    callTarget,
                ) { callSheetContact, selectedTarget ->
                    onEvent(PersonDetailsUIEvent.ContactCallRequested(callSheetContact, selectedTarget ?: callTarget))
                }
            },
        )
    }
}

/**
 * Draws the person's organization row in the header; tapping it opens the organization or shows a
 * no-access snackbar.
 */
@Composable
private fun OrganizationLabel(organization: Organization?, onEvent: (PersonDetailsUIEvent) -> Unit) {
    // A missing organization counts as inactive, which sends a tap to the snackbar branch of the
    // click handler.
    val isActive = organization?.isActive ?: false
    val modifier = Modifier
        .fillMaxWidth()
        .then(
            if (organization == null) {
                // Without an organization the row's height is forced to zero, so it takes no room
                // in the header.
                Modifier.height(0.dp)
            } else {
                Modifier
            },
        )

    Row(
        modifier = modifier
            .clickable {
                handleOrganizationLabelClick(isActive, organization, onEvent)
            }
            .padding(horizontal = 28.dp, vertical = 12.dp)
            .layoutId("organization"),
    ) {
        // A null organization gives false here, the same as an inactive one.
        val isAvailable = organization?.isActive == true
        // Three cases: name present and active shows the name, name present and inactive wraps it
        // in the inactive format, and a null or empty name shows the no-organization text.
        val text = if (!organization?.name.isNullOrEmpty()) {
            if (!isAvailable) {
                stringResource(Strings.inactiveNameFormat, organization?.name ?: "")
            } else {
                organization?.name ?: ""
            }
        } else {
            stringResource(id = Strings.noOrganization)
        }
        organization?.name?.takeIf { it.isNotEmpty() } ?: stringResource(id = Strings.noOrganization)
        // Primary colors are used only for a non-empty name on an active organization; every other
        // case uses secondary colors for both text and icon.
        val hasActiveName = !organization?.name.isNullOrEmpty() && isAvailable
        val textColor = if (hasActiveName) PipedriveTheme.colors.textPrimary else PipedriveTheme.colors.textSecondary
        val iconColor = if (hasActiveName) PipedriveTheme.colors.iconPrimary else PipedriveTheme.colors.iconSecondary

        Icon(
            painter = painterResource(id = Drawables.icOrganization),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = iconColor,
        )

        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(horizontal = 28.dp),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = PipedriveTheme.typography.body,
        )
    }
}

/**
 * Inactive or missing organizations show the no-access snackbar; active ones send
 * OrganizationSelected with their id, and an active organization with a null id does nothing.
 */
private fun handleOrganizationLabelClick(
    isActive: Boolean,
    organization: Organization?,
    onEvent: (PersonDetailsUIEvent) -> Unit,
) {
    when {
        !isActive -> SnackBarManager.showSnackBar(Strings.organizationNoAccess)
        organization != null -> {
            organization.id?.let { id ->
                onEvent(PersonDetailsUIEvent.OrganizationSelected(id))
            }
        }
    }
}
