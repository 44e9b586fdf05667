/*
 * Builds the pipeline screen in Compose: a pager with one page per stage of the selected pipeline,
 * a bottom sheet for choosing the pipeline, an end-side filter drawer and a button for creating a
 * deal. PipelineViewModel holds the shared state: loadingState shows the pipeline sheet,
 * refreshFlow opens or closes the drawer, and pipelines, selectedPipeline, stages and
 * selectedStage feed both the sheet and the pager. PipelineCScreen owns the drawer, sheet and
 * pager states and passes the pager state to PipelineContent, where only the current page gets a
 * per-stage DealsPipelineViewModel. Page changes reach the view model through selectedStage and
 * setStageIndex, and choosing a pipeline sends the pager back to its first page.
 */
package com.jalvolor.pipeline.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import router.args.DealDetailsInitArgs
import router.args.DealEditInitArgs
import router.args.StageArgs
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.Deal
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.ui.AppFab
import com.jalvolor.uikit.util.ObserveAsEvent
import app.ui.list.DealRow
import app.ui.list.PipelineListItem
import org.kodein.di.compose.localDI
import kotlinx.coroutines.flow.update
import app.navigation.AppNavigator as ComposeNavigator
import app.theme.Icons as AppIcons
import resources.R
import org.kodein.di.direct
import org.kodein.di.instance
import theme2.ComposeTheme

/**
 * Runs onEvent for each event of the current LocalLifecycleOwner's lifecycle. Through
 * rememberUpdatedState, a new onEvent lambda takes effect without re-adding the observer. A change
 * of owner restarts the effect, which moves the observer from the old lifecycle to the new one.
 * The observer is removed when this leaves composition.
 */
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Hosts the pipeline screen and owns the states its parts share: the filter drawer, the pipeline
 * sheet and the stage pager.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PipelineCScreen(
    composeNavigator: ComposeNavigator,
    viewModel: PipelineViewModel
) {
    val coroutineScope = rememberCoroutineScope()
    val filterDrawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val isFilterVisible = viewModel.loadingState.collectAsState()
    // The starting page is whatever getDealCount() returns. The count lambda reads stages on each
    // call, so the page count follows the stage list, and an empty list gives zero pages.
    val pagerState = rememberPagerState(initialPage = viewModel.getDealCount()) { viewModel.stages.value.size }
    val isFirstLaunch = remember { mutableStateOf(true) } // track the first page emission to avoid clearing filters

    // The view model drives the drawer through refreshFlow: true opens it and false closes it.
    // Gestures are enabled only while the drawer is open, so within this file this is the only way
    // to open it.
    ObserveAsEvent(viewModel.refreshFlow) {
        if (it) {
            coroutineScope.launchWithDefaultHandler {
                filterDrawerState.open()
            }
        } else {
            coroutineScope.launchWithDefaultHandler {
                filterDrawerState.close()
            }
        }
    }
    // Back closes an open drawer instead of leaving the screen. While the drawer is closed this
    // handler is disabled.
    BackHandler(enabled = filterDrawerState.isOpen) {
        coroutineScope.launchWithDefaultHandler {
            filterDrawerState.close()
        }
    }

    // snapshotFlow emits the starting page, then emits only when currentPage changes to a
    // different value. Example: the screen starts on page 0 and the user swipes to page 1. The 0
    // emission only clears isFirstLaunch. The 1 emission clears filters and sets selectedStage to
    // stages[1], or to null if page 1 is past the end.
    LaunchedEffect(pagerState) {
        // Collect a snapshotFlow reading the currentPage
        snapshotFlow { pagerState.currentPage }.collect { page ->
            if (isFirstLaunch.value) {
                isFirstLaunch.value = false
            } else {
                viewModel.clearFilters()
            }
            viewModel.selectedStage.value = viewModel.stages.value.getOrNull(page)
        }
    }
    // Rejecting PartiallyExpanded keeps the sheet from settling half open, so it moves only
    // between hidden and expanded.
    val filterSheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = false, confirmValueChange = {
            it != SheetValue.PartiallyExpanded
        })
    // The sheet is composed only while loadingState is true. Dismissing it or tapping the close
    // icon sets loadingState to false, which removes the sheet.
    if (isFilterVisible.value) {
        JalvolorModalBottomSheet(
            sheetState = filterSheetState,
            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
            onDismissRequest = {
                viewModel.loadingState.update { false }
            },
            content = {
                Column {
                    Row {
                        Icon(
                            imageVector = ImageVector.vectorResource(id = AppIcons.close),
                            contentDescription = "",
                            modifier = Modifier
                                .clickable { viewModel.loadingState.update { false } }
                                .padding(12.dp),
                            tint = ComposeTheme.colors.icon
                        )
                        Text(
                            text = stringResource(R.string.select_pipeline),
                            modifier = Modifier
                                .padding(top = 16.dp, end = 48.dp, bottom = 16.dp)
                                .weight(1f),
                            color = ComposeTheme.colors.textPrimary,
                            textAlign = TextAlign.Center,
                            style = ComposeTheme.typography.titleM
                        )
                    }
                    LazyColumn(modifier = Modifier.fillMaxWidth()) {
                        // Each item looks up its pipeline by index. A missing entry renders
                        // nothing, and every entry after the first gets a divider above it.
                        items(count = viewModel.pipelines.value.size) { index ->
                            val pipeline = viewModel.pipelines.value.getOrNull(index)
                            if (pipeline != null) {
                                if (index != 0) {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(start = 32.dp),
                                        thickness = 0.5.dp,
                                        color = ComposeTheme.colors.divider
                                    )
                                }
                                // Tapping a pipeline with a null id does nothing. Otherwise the
                                // stage index is reset to 0, the pipeline is selected, the pager
                                // scrolls to page 0 and the sheet closes. If the pager is already
                                // on page 0, no new page is emitted, so the collector above does
                                // not clear the filters.
                                PipelineListItem(null, viewModel.selectedPipeline.value?.id, pipeline) { selected ->
                                    selected.id?.let { pipelineId ->
                                        viewModel.setStageIndex(0)
                                        viewModel.selectPipeline(pipelineId)
                                        // scrollToPage suspends, so it runs in the screen's scope.
                                        // If the page changes, the collector above takes
                                        // selectedStage from the stage list as it is at that
                                        // moment.
                                        coroutineScope.launchWithDefaultHandler {
                                            pagerState.scrollToPage(0)
                                        }
                                        viewModel.loadingState.update { false }
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }
    // Rtl places the filter drawer at the end; its sheet and the screen content switch back to Ltr
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // gesturesEnabled follows isOpen, so a swipe can close an open drawer but cannot open a
        // closed one.
        ModalNavigationDrawer(
            drawerContent = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    ModalDrawerSheet(
                        modifier = Modifier.background(ComposeTheme.colors.drawerBackground),
                        windowInsets = WindowInsets(0)
                    ) {
                        PipelineFilter(viewModel)
                    }
                }
            },
            drawerState = filterDrawerState,
            gesturesEnabled = filterDrawerState.isOpen,
            content = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    Box {
                        Scaffold(
                            topBar = {
                                PipelineToolbar(composeNavigator, viewModel)
                            },
                            containerColor = ComposeTheme.colors.background,
                            contentWindowInsets = WindowInsets.navigationBars.only(WindowInsetsSides.Bottom)
                        ) { paddingValues ->
                            PipelineContent(paddingValues, composeNavigator, viewModel, pagerState)
                        }
                        // The create button appears only when deals may be added and a selected
                        // pipeline has at least one stage. It sits over the Scaffold at the bottom
                        // end, above the navigation bar.
                        if (viewModel.canAddDeals() &&
                            viewModel.selectedPipeline.value != null &&
                            viewModel.stages.value.isNotEmpty()
                        ) {
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
                            ) {
                                CreateNewFab(composeNavigator, viewModel, Modifier.padding(16.dp))
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * Opens the deal editor with the jalvolorId of the selected stage. stageId is null when no stage
 * is selected or the stage has no jalvolorId.
 */
@Composable
fun CreateNewFab(
    composeNavigator: ComposeNavigator,
    viewModel: PipelineViewModel,
    modifier: Modifier = Modifier
) {
    AppFab(
        onClick = {
            composeNavigator.navigateToDealEdit(
                DealEditInitArgs(
                    stageId = viewModel.selectedStage.value?.jalvolorId,
                    openedFromContext = "pipeline view"
                )
            )
        },
        modifier = modifier
    ) {
        Icon(imageVector = Icons.Filled.Add, contentDescription = null)
    }
}

/**
 * Shows one deal with the indicators that getDealItems builds for it. A tap opens the deal's
 * details only when it has a localId.
 */
@Composable
fun DealItem(
    deal: Deal,
    viewModel: PipelineViewModel,
    composeNavigator: ComposeNavigator
) {
    val indicators = viewModel.getDealItems(deal)
    DealRow(deal, indicators) {
        deal.localId?.let { dealId ->
            composeNavigator.navigateToDealDetails(DealDetailsInitArgs(dealId, "pipeline view"))
        }
    }
}

/**
 * Checks four states in order: an empty Spacer while the view model's isFilterVisible is true, a
 * message when no pipeline is selected, a message when the pipeline has no stages, and otherwise
 * the stage pager. This isFilterVisible is the view model's property, not the local of the same
 * name in PipelineCScreen, which reads loadingState.
 */
@Composable
fun PipelineContent(
    paddingValues: PaddingValues,
    composeNavigator: ComposeNavigator,
    viewModel: PipelineViewModel,
    pagerState: PagerState
) {
    if (viewModel.isFilterVisible.value) {
        Spacer(Modifier)
    } else if (viewModel.selectedPipeline.value == null) {
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.no_pipeline_selected),
                color = ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.titleM
            )
        }
    } else if (viewModel.stages.value.isEmpty()) {
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.no_stages),
                color = ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.titleM
            )
        }
    } else {
        // beyondViewportPageCount = 4 keeps up to four pages on each side composed. The
        // currentPage check below leaves them empty, so only one page at a time hosts a stage view
        // model.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            beyondViewportPageCount = 4
        ) { page ->
            // Only the current page builds its stage content
            if (page == pagerState.currentPage) {
                // A stage without an id renders an empty page. Deals and the server name a stage by
                // its remote id (stages get new local ids at each stage sync).
                viewModel.stages.value[page].jalvolorId?.let { stageId ->
                    val factory = localDI().direct
                        .instance<StageArgs, PipelineViewModelFactory>(arg = StageArgs(stageId))
                    // Keying by stage id gives each stage its own DealsPipelineViewModel in the
                    // surrounding ViewModelStoreOwner. Returning to a stage reuses the existing
                    // instance, so the Kodein factory built with that stage id is used only the
                    // first time.
                    val stageViewModel = viewModel<DealsPipelineViewModel>(key = stageId.toString(), factory = factory)
                    if (pagerState.currentPage == page) {
                        viewModel.setStageIndex(page)
                    }
                    StageScreen(
                        page,
                        pagerState.currentPage == page,
                        viewModel.stages.value[page],
                        composeNavigator,
                        viewModel,
                        stageViewModel
                    )
                }
            }
        }
    }
}
