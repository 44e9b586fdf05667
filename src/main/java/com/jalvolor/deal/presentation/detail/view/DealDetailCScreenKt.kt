/*
 * Renders the deal detail screen and connects it to DealDetailViewModel. State flows from the view
 * model are collected into Compose state, and user actions go back through viewModel.onEvent or
 * direct view model calls. Navigation events from the view model are routed by string key to four
 * activity-result launchers, and results from other screens become status changes, stage moves or
 * attachments. The content is a MotionLayout whose progress is one remembered scale value, written
 * by both a nested-scroll connection and a drag handler, so the header collapses or expands before
 * the lists scroll. A modal bottom sheet shows one of several sheets, chosen by bottomSheetType,
 * while bottomSheetVisible is true.
 */
package com.jalvolor.deal.presentation.detail.view

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.constraintlayout.compose.MotionLayout
import androidx.constraintlayout.compose.MotionScene
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import base.findActivity
import calls.CallNumber
import com.jalvolor.base.presentation.view.callsheet.CallMessageBottomSheet as CallBottomSheet
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.launchSafe
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailAction
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailsUiModel
import com.jalvolor.deal.presentation.lostreason.LostReasonResult
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.uikit.compose.components.JalvolorTabRow
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.getOnceResult
import com.jalvolor.uikit.compose.getOnceResultSimple
import com.jalvolor.uikit.compose.navigateBackOrFinish
import com.jalvolor.uikit.compose.ui.JalvolorFab
import common.CallOrigin
import common.RequiredActivitiesResult
import common.reason
import common.reasonId
import app.deals.ui.DealDetailsHeaderUIModel
import dealheader.EmptyDealDetailsHeader
import app.dealdetail.ui.AddBottomSheet as DealAttachmentHandler
import app.dealdetail.ui.DealStatusBottomSheet
import app.dealdetail.ui.VisibleToBottomSheet
import dialogs.titledAlertDialog as JalvolorAlertDialog
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import tabs.TabsUiModel
import theme2.ComposeTheme
import base.R as BaseR
import motion.R as MotionR
import strings.R as StringsR

/**
 * Must run inside a composition. The launchers are created unconditionally on every recomposition,
 * so the map handed to NavigationHandler always holds the same registered launchers for each key.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DealDetailCScreen(
    navigator: AppNavigator,
    viewModel: DealDetailViewModel,
) {
    val context = LocalContext.current
    // guards the one-time navigation at the end of the screen
    val showRequiredActivities = remember { mutableStateOf(true) }

    // Boolean flag from the view model, used as it stands. When it is true the alert dialog below
    // is shown, and every dismissal path in this file writes it back to false.
    val showLostCancelDialog by viewModel.observeFieldsCount().collectAsState()
    val bottomSheetVisible by viewModel.bottomSheetVisible.collectAsState()
    // The count is collected, so the dialog shows the current value.
    val fieldsCount by viewModel.fieldsCountState.collectAsState()
    // Starts as four zeros, so every unfilled count reads as none until the flow emits its first
    // value.
    val unfilledCounts by viewModel.unfilledFieldsCount.collectAsState(
        CustomFieldRepository.UnfilledCounts(0, 0, 0, 0),
    )

    // Back presses leave through navigateBackOrFinish with the host activity, the same call the
    // header's back action makes.
    BackHandler {
        navigator.getNavController().navigateBackOrFinish(context.findActivity())
    }

    // A RequiredActivitiesResult delivered under "requiredResult" becomes a won status, a
    // lost-reason prompt or a stage move, as decided in handleLostReasonResult.
    navigator.getNavController()?.getOnceResult(key = "requiredResult") { result: RequiredActivitiesResult ->
        handleLostReasonResult(viewModel, navigator, result)
    }

    // Registered under REQUIRED_ACTIVITIES_STATUS; a successful result sets WON or opens the
    // lost-reason picker.
    val activityLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            handleStagePickerResult(viewModel, navigator, result)
        }

    // Registered under REQUIRED_ACTIVITIES_STAGE; it uses the extension at the end of this file.
    val stageLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            result.handleRequiredActivitiesResult(viewModel)
        }

    val localContext = LocalContext.current

    // Registered under PICK_FILE and also handed to DealAttachmentHandler, so both start the same
    // file picker.
    val fileLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            handlePickFileResult(viewModel, localContext, result)
        }

    val photoLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            handleTakePhotoResult(viewModel, localContext, result)
        }

    // dispatch VM navigation events
    NavigationHandler.handleNavigation(
        navigator,
        viewModel.getEvents(),
        mapOf(
            "REQUIRED_ACTIVITIES_STATUS" to activityLauncher,
            "REQUIRED_ACTIVITIES_STAGE" to stageLauncher,
            "PICK_FILE" to fileLauncher,
            "TAKE_PHOTO" to photoLauncher,
        ),
    )
    // A stage id chosen on another screen and returned under "StagePickerResult" goes straight to
    // selectPipelineStage.
    navigator.getNavController()?.getOnceResult(key = "StagePickerResult") { stageId: Long ->
        onStageIdSelected(
            viewModel,
            stageId,
        )
    }

    val uiState by viewModel.uiState.collectAsState()
    // uiState holds a flow of deal headers. defaultDealDetails is shown until it emits, and
    // DealDetailContent shows a spinner while the header equals EmptyDealDetailsHeader.
    val deal by uiState.dealDetails.collectAsState(viewModel.defaultDealDetails)

    // skipPartiallyExpanded, together with the confirm check that rejects PartiallyExpanded, keeps
    // the sheet either hidden or fully expanded.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { isSheetExpandedNotPartially(it) },
    )

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val focusManager = LocalFocusManager.current
    // Keyed on Unit, so it starts once per composition. repeatOnLifecycle starts the block each
    // time the lifecycle reaches RESUMED and cancels it when it drops below. Every return to the
    // screen therefore clears focus and refreshes the view model.
    LaunchedEffect(Unit) {
        lifecycle.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
            focusManager.clearFocus()
            viewModel.refresh()
        }
    }

    // The first lambda clears the same flag that drives the lost-cancel dialog. The second handles
    // the returned LostReasonResult.
    navigator.getNavController()?.getOnceResultSimple(
        "lostReasonResult",
        {
            val flow = viewModel.observeFieldsCount()
            // The loop retries compareAndSet from the value just read until it succeeds, so the
            // flag ends up false even if another writer changes it between the read and the write.
            while (true) {
                val currentFlag = flow.value
                if (flow.compareAndSet(currentFlag, false)) break
            }
        },
    ) { lostReason: LostReasonResult ->
        handleLostReasonSelected(viewModel, lostReason)
    }

    val bottomSheetType by viewModel.bottomSheetType.collectAsState()
    // Remembered so the same custom call item survives recompositions and is passed unchanged to
    // getCustomCallItems.
    val customCallItem = remember {
        mutableStateOf(
            CallSheetItem.Custom(
                CallNumber("", "", false),
                CallOrigin(null, "deal detail"),
            ),
        )
    }

    DealDetailEffects(viewModel)

    if (showLostCancelDialog) {
        JalvolorAlertDialog(
            stringResource(StringsR.string.deal_lost_cancel_message, fieldsCount),
            stringResource(StringsR.string.deal_lost_cancel_settings),
            stringResource(StringsR.string.ok),
            null,
            {
                // The confirm action clears the flag with the same retry loop, and the dialog
                // leaves the composition on the next recomposition.
                val flow = viewModel.observeFieldsCount()
                while (true) {
                    val currentFlag = flow.value
                    if (flow.compareAndSet(currentFlag, false)) break
                }
            },
            {
                // The dismiss action clears it too, so the dialog stays hidden until the flag
                // becomes true again.
                val flow = viewModel.observeFieldsCount()
                while (true) {
                    val currentFlag = flow.value
                    if (flow.compareAndSet(currentFlag, false)) break
                }
            },
        )
    }

    if (bottomSheetVisible) {
        // Dismissing writes false to bottomSheetVisible, which removes the whole sheet, whatever
        // type it was showing.
        JalvolorModalBottomSheet(
            sheetState = sheetState,
            shape = RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp),
            onDismissRequest = {
                val flow = viewModel.bottomSheetVisible
                while (true) {
                    val currentFlag = flow.value
                    if (flow.compareAndSet(currentFlag, false)) break
                }
            },
        ) {
            // The sheet content follows bottomSheetType at the time of composition, so changing
            // the type while the sheet is open swaps its content.
            when (bottomSheetType) {
                DealBottomSheetType.STATUS ->
                    DealStatusBottomSheet(
                        { dealStatus: DealStatus ->
                            when (dealStatus) {
                                // Lost and won both go through WonStatusChanged with the current
                                // deal and the required unfilled count, false for LOST and true
                                // for WON. Every other status is set directly with a null reason.
                                DealStatus.LOST -> viewModel.onEvent(
                                    DealDetailAction.WonStatusChanged(
                                        false,
                                        deal,
                                        unfilledCounts.getRequiredUnfilledCount(),
                                    ),
                                )
                                DealStatus.WON -> viewModel.onEvent(
                                    DealDetailAction.WonStatusChanged(
                                        true,
                                        deal,
                                        unfilledCounts.getRequiredUnfilledCount(),
                                    ),
                                )
                                else -> viewModel.setDealStatus(dealStatus, null)
                            }
                        },
                        deal,
                        viewModel,
                    )
                // The three call and message sheets differ only in their item list. Each receives
                // a setter that writes bottomSheetVisible, so the sheet can close itself.
                DealBottomSheetType.CALL ->
                    CallBottomSheet(
                        viewModel.getCallItems(localContext),
                        navigator,
                        viewModel.getCallActions(localContext),
                        viewModel.selectedCallAction,
                        { visible: Boolean -> viewModel.bottomSheetVisible.value = visible },
                    )
                DealBottomSheetType.CALL_CUSTOM ->
                    CallBottomSheet(
                        viewModel.getCustomCallItems(localContext, customCallItem.value),
                        navigator,
                        viewModel.getCallActions(localContext),
                        viewModel.selectedCallAction,
                        { visible: Boolean -> viewModel.bottomSheetVisible.value = visible },
                    )
                DealBottomSheetType.MESSAGE ->
                    CallBottomSheet(
                        viewModel.getMessageItems(localContext),
                        navigator,
                        viewModel.getCallActions(localContext),
                        viewModel.selectedCallAction,
                        { visible: Boolean -> viewModel.bottomSheetVisible.value = visible },
                    )
                // Unlike the call sheets, this one gets only the view model.
                DealBottomSheetType.VISIBLE_TO -> VisibleToBottomSheet(viewModel)
            }
        }
    }

    DealAttachmentHandler(navigator, deal, viewModel, fileLauncher)

    // Drawn after the sheet and the dialog calls in this function, with the same deal and unfilled
    // counts used by the status sheet.
    DealDetailContent(
        navigator,
        deal,
        uiState,
        viewModel::onEvent,
        unfilledCounts,
    )
    // -1L is treated as no id. Both checks share the remembered flag, so at most one of the two
    // navigations runs while that state lives. If both ids are set, the activity editor wins
    // because its check comes first.
    if (viewModel.getCallSheetItems().value != -1L && getFlag(showRequiredActivities)) {
        setFlag(showRequiredActivities, false)
        navigator.navigateToActivityEditor(viewModel.getCallSheetItems().value, "deal detail")
    }
    if (viewModel.getCallSheetItems().detailsId != -1L && getFlag(showRequiredActivities)) {
        setFlag(showRequiredActivities, false)
        navigator.navigateToDetails(viewModel.getCallSheetItems().detailsId, "deal detail")
    }
}

private fun getFlag(dialogState: MutableState<Boolean>) = dialogState.value

private fun setFlag(dialogState: MutableState<Boolean>, value: Boolean) {
    dialogState.value = value
}

/**
 * Handles results delivered under "requiredResult", not lost-reason results.
 */
private fun handleLostReasonResult(
    viewModel: DealDetailViewModel,
    navigator: AppNavigator,
    result: RequiredActivitiesResult,
) {
    // WON sets the status directly and LOST asks for the lost reason. Any other reason moves to the
    // stage given by reasonId, and a null reasonId does nothing.
    if (result.reason == DealStatus.WON) {
        viewModel.setDealStatus(DealStatus.WON, null)
    } else if (result.reason == DealStatus.LOST) {
        navigator.navigateToLostReasonPicker()
    } else if (result.reasonId != null) {
        val reasonId = result.reasonId
        if (reasonId != null) {
            viewModel.moveToStage(reasonId)
        }
    }
}

/**
 * Handles results from the launcher registered under REQUIRED_ACTIVITIES_STATUS.
 */
private fun handleStagePickerResult(
    viewModel: DealDetailViewModel,
    navigator: AppNavigator,
    result: ActivityResult,
) {
    if (result.resultCode == Activity.RESULT_OK) {
        // A missing extra counts as a won stage, but null data compares as false and asks for the
        // lost reason. Results other than RESULT_OK are ignored.
        val isStageInWonStatus = result.data?.getBooleanExtra("STAGE_SELECTED_WON", true) == true
        if (isStageInWonStatus) {
            viewModel.setDealStatus(DealStatus.WON, null)
        } else {
            navigator.navigateToLostReasonPicker()
        }
    }
}

private fun handlePickFileResult(
    viewModel:DealDetailViewModel,
    context:Context,
    result: ActivityResult
) {
    // GetMultipleContents.parseResult yields an empty list when the result is not RESULT_OK or has
    // no data. Otherwise it collects the single data URI and any clip-data URIs, so
    // attachDocuments may receive an empty list.
    viewModel.attachDocuments(
        context,
        ActivityResultContracts.GetMultipleContents().parseResult(result.resultCode, result.data)
    )
}

private fun handleTakePhotoResult(
    viewModel: DealDetailViewModel,
    context: Context,
    result: ActivityResult,
) {
    // Handle the take photo result here
    viewModel.handleResultCode(result.resultCode)
    // This runs after the result code is passed on, whatever that code is.
    viewModel.openCallSheet(context)
}
private fun onStageIdSelected(
    viewModel: DealDetailViewModel,
    stageId: Long
    
) {
    // Used for the "StagePickerResult" navigation result.
    viewModel.selectPipelineStage(stageId)
}

@OptIn(ExperimentalMaterial3Api::class)
private fun isSheetExpandedNotPartially(it: SheetValue) = it != SheetValue.PartiallyExpanded

/**
 * Clears the flag before recording LOST, so the lost-cancel dialog is hidden before the status
 * changes. The reason text and its isFreeForm marker are passed together.
 */
private fun handleLostReasonSelected(viewModel: DealDetailViewModel, lostReason: LostReasonResult) {
    val flow = viewModel.observeFieldsCount()
    while (true) {
        val currentFlag = flow.value

        if (flow.compareAndSet(currentFlag, false)) break
    }
    viewModel.setDealStatus(DealStatus.LOST, lostReason.reason, lostReason.isFreeForm)
}

@OptIn(ExperimentalMotionApi::class)
@Composable
private fun DealDetailContent(
    navigator:AppNavigator,
    deal: DealDetailsHeaderUIModel,
    uiState: DealDetailsUiModel,
    onEvent: (DealDetailAction) -> Unit,
    fieldsCount: CustomFieldRepository.UnfilledCounts,
) {
    // define default & min scale values
    val minScale = if (getScreenHeightInDp() < 450) {
        // if screen is short, let header/content adjust proportionally (1 = no extra shrinking)
        1.0f
    } else {
        // full scaling enabled
        0.0f
    }

    val context = LocalContext.current
    // Every write to scale is coerced into minScale..1, so it never leaves that range. On screens
    // shorter than 450 dp minScale is 1, which pins scale at 1 and keeps the header fixed.
    val scale = remember { mutableFloatStateOf(minScale) }

    // motion scene definition for the header/content transition
    val motionSceneJson = remember {
        // The motion scene JSON is read from a raw resource once per composition lifetime, decoded
        // as UTF-8, and closed by use.
        context.resources.openRawResource(MotionR.raw.deal_detail_motion_scene)
            .use { it.readBytes() }
            .decodeToString()
    }
    // The page count is fixed at 2: page 0 is the timeline and page 1 is the fields list, which
    // matches the when in TimelineAndDetails.
    val pagerState = rememberPagerState { getPagerPageCount() }
    val listStateFields = rememberLazyListState()    // preserve scroll for details
    val listStateTimeline = rememberLazyListState()    // preserve scroll for timeline

    // drives the header scaling while the active list is scrolled
    val scaleNestedScrollConnection = remember {
        // Remembered, so it captures the first pagerState, list states and minScale.
        object : NestedScrollConnection {
            /**
             * The nested-scroll y is halved and then scaled by 0.008. For example, y = -100 with
             * scale at 0.3 raises scale by 0.4 to 0.7. A positive y changes scale only while the
             * visible page's list shows its first item.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val isListAtTop = if (pagerState.currentPage == 0) {
                    listStateTimeline.firstVisibleItemIndex == 0
                } else {
                    listStateFields.firstVisibleItemIndex == 0
                }
                if (available.y > 0f) {
                    if (isListAtTop) {
                        val delta = available.y * 0.5f
                        scale.floatValue = (scale.floatValue - delta * 0.008f).coerceIn(minScale, 1f)
                    }
                } else {
                    val delta = available.y * 0.5f
                    scale.floatValue = (scale.floatValue - delta * 0.008f).coerceIn(minScale, 1f)
                }
                // Once scale sits at a bound, nothing is consumed and the list gets the whole
                // scroll. For example, scale 0.1 with y = 100 drops to 0 and returns zero, so in
                // that frame the scale moves and the list also scrolls. Between the bounds, all of
                // y is consumed.
                if (scale.floatValue == minScale || scale.floatValue == 1.0f) {
                    return super.onPreScroll(available, source)
                }
                return Offset(0f, available.y)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeTheme.colors.background),
    ) {
        // Shows a spinner instead of the layout while the header still equals
        // EmptyDealDetailsHeader.
        if (deal != EmptyDealDetailsHeader) {
            // The same scale value is both the MotionLayout progress and the header's input, so
            // the layout and the header move together.
            MotionLayout(
                motionScene = MotionScene(content = motionSceneJson),
                progress = scale.floatValue,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(ComposeTheme.colors.surface)
                    .nestedScroll(scaleNestedScrollConnection)
                    .draggable(
                        state = rememberDraggableState { delta ->
                            updateScrollProgress(scale, minScale, delta)
                        },
                        orientation = Orientation.Vertical,
                    ),
            ) {
                // The header reads and shares the scale state. The menu is passed as a composable
                // slot, and the back action matches BackHandler.
                DealDetailsHeader(
                    deal,
                    onEvent,
                    fieldsCount,
                    scale,
                    { navigator.openPerson(deal) },
                    { navigator.openOrganization(deal) },
                    { OptionMenuDropDown(deal, onEvent) },
                    { navigator.getNavController().navigateBackOrFinish(context.findActivity()) },
                )
                // The tab row, pager and FAB are placed by their layoutId values, which the motion
                // scene constraints refer to.
                TimelineAndDetails(navigator, onEvent, pagerState, uiState, listStateFields, listStateTimeline)
                DealActionFab(deal, onEvent)
            }
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(64.dp),
                color = ComposeTheme.colors.primary,
            )
        }
    }
}

private fun getPagerPageCount() = 2

/**
 * A drag delta is not halved, so a 10 px drag moves scale by 0.08. Dragging down lowers scale and
 * dragging up raises it, within minScale..1.
 */
private fun updateScrollProgress(scale: MutableFloatState, minScale: Float, delta: Float) {
    scale.floatValue = (scale.floatValue - delta * 0.008f).coerceIn(minScale, 1f)
}

/**
 * Forwards the tapped tab index to the view model as StageIndexSelected.
 */
private fun onTabSelected(onEvent: (DealDetailAction) -> Unit, idx: Int) {
    onEvent(DealDetailAction.StageIndexSelected(idx))
}

/**
 * Reads screen height in dp from the current configuration, so it is read again after a
 * configuration change.
 */
@Composable
fun getScreenHeightInDp() = LocalConfiguration.current.screenHeightDp

@Composable
private fun OptionMenuDropDown(
    deal:DealDetailsHeaderUIModel,
    onEvent: (DealDetailAction) -> Unit
) {
    // Remembered per OptionMenuDropDown call. The menu opens on an icon tap and closes on dismiss
    // or after either item runs.
    val menuOptionExpander = remember { mutableStateOf(false) }
    val icon = painterResource(BaseR.drawable.ic_more_vertical)
    val color = ComposeTheme.colors.onSurface
    Icon(
        painter = icon,
        contentDescription = null,
        modifier = Modifier
            .clickable { setMenuExpandedState(menuOptionExpander, true) }
            .padding(16.dp),
        tint = color,
    )
    DropdownMenu(
        expanded = isMenuExpanded(menuOptionExpander),
        onDismissRequest = { setMenuExpandedState(menuOptionExpander,false) },
    ) {
        DropdownMenuItem(
            text = { Text(stringResource(StringsR.string.edit)) },
            onClick = {
                onEvent(DealDetailAction.EditClicked)
                setMenuExpandedState(menuOptionExpander, false)
            },
            leadingIcon = {
                Icon(painter = painterResource(BaseR.drawable.ic_edit), contentDescription = null)
            },
        )
        // Open deal is disabled whenever deal.canOpenDeal is false.
        DropdownMenuItem(
            text = { Text(stringResource(StringsR.string.open_deal)) },
            onClick = {
                onEvent(DealDetailAction.OpenDeal)
                setMenuExpandedState(menuOptionExpander, false)
            },
            leadingIcon = {
                Icon(painter = painterResource(BaseR.drawable.ic_open_deal), contentDescription = null)
            },
            enabled = deal.canOpenDeal,
        )
    }
}

private fun isMenuExpanded(menuOptionExpander: MutableState<Boolean>) = menuOptionExpander.value

private fun setMenuExpandedState(menuOptionExpander: MutableState<Boolean>, boolean: Boolean) {
    menuOptionExpander.value = boolean
}

@Composable
private fun TimelineAndDetails(
    navigator:AppNavigator,
    onEvent: (DealDetailAction) -> Unit,
    pagerState: PagerState,
    uiState: DealDetailsUiModel,
    listStateFields: LazyListState,
    listStateTimeline: LazyListState,
) {
    val coroutineScope = rememberCoroutineScope()
    // Counts for the badge come from uiState, not from the caller's unfilled counts, and read zero
    // until the flow emits.
    val fieldsCount by uiState.fieldsCount.collectAsState(CustomFieldRepository.UnfilledCounts(0, 0, 0, 0))
    // Any unfilled field adds a badge at index 1, which is the details tab. With no unfilled
    // fields the list is empty.
    val badges = if (fieldsCount.getTotalUnfilledCount() > 0) listOf(1) else emptyList()
    val tabs = TabsUiModel(
        listOf(StringsR.string.tab_timeline, StringsR.string.tab_details),
        pagerState.currentPage,
        badges,
    )

    // A tab tap runs two callbacks with the same index: one animates the pager inside launchSafe,
    // and the other sends StageIndexSelected.
    JalvolorTabRow(
        tabs,
        { index: Int ->
            coroutineScope.launchSafe {
                pagerState.animateScrollToPage(index)
            }
        },
        { index: Int -> onTabSelected(onEvent, index) },
        Modifier.layoutId("tab_row"),
    )

    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .background(ComposeTheme.colors.background)
            .layoutId("pager"),
        verticalAlignment = Alignment.Top,
    ) { page ->
        // Render content for each page
        when (page) {
            // Each page gets its own list state from DealDetailContent, so scroll positions
            // survive page switches and are what the nested-scroll connection checks.
            0 -> uiState.timelineUI.Content(navigator, listStateTimeline)
            1 -> uiState.fieldsUi.Content(navigator, listStateFields)
            else -> {}
        }
    }
}

@Composable
private fun DealActionFab(deal:DealDetailsHeaderUIModel, onEvent: (DealDetailAction) -> Unit) {
    val context = LocalContext.current
    JalvolorFab(
        modifier = Modifier
            .padding(16.dp)
            .layoutId("fab"),
    ) {
        Row {
            // The add button is always shown. The call and message buttons depend on flags in the
            // deal header.
            IconButton(onClick = { onEvent(DealDetailAction.ActionFabClicked) }) {
                Icon(painter = painterResource(BaseR.drawable.ic_add), contentDescription = null)
            }
            if (deal.menuItemMenuCallVisible) {
                // The boolean in CallSheetRequested selects the call sheet (true) or the message
                // sheet (false).
                IconButton(onClick = { onEvent(DealDetailAction.CallSheetRequested(true, context)) }) {
                    Icon(painter = painterResource(BaseR.drawable.ic_call), contentDescription = null)
                }
            }
            if (deal.menuItemMenuSendMessage) {
                IconButton(onClick = { onEvent(DealDetailAction.CallSheetRequested(false, context)) }) {
                    Icon(painter = painterResource(BaseR.drawable.ic_message), contentDescription = null)
                }
            }
        }
    }
}

/**
 * On RESULT_OK, the id from getOrganizationId is passed to moveToStage, and nothing happens when
 * that id is null. Any other result code clears the owner id.
 */
private fun ActivityResult.handleRequiredActivitiesResult(viewModel: DealDetailViewModel) {
    if (resultCode == Activity.RESULT_OK) {
        val dealId = viewModel.getOrganizationId()
        if (dealId != null) {
            viewModel.moveToStage(dealId)
        }
    } else {
        viewModel.updateOwnerId(null)
    }
}
