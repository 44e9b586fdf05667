/*
 * Renders one pipeline stage as a page: a header with the stage name, a deal summary and a row of
 * progress ticks, above a pull-to-refresh paged list of deals with an empty-state view drawn over
 * it. StageScreen collects the stage view model's paged deals and hands the list state, refresh
 * state and paging items to StageContent, which lays out StageHeader, the rows built by stageItems
 * and StageEmpty. PipelineViewModel holds the selected user, team, filter and pipeline plus
 * connection and sync state, while PipelineViewModel3 holds the deals, the stored filter string
 * and loading flags. Pulling, a filter change and resuming all reload the paging items and re-send
 * the current selection through selectFilter.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.uikit.compose.components.getColorsForStageSelector
import app.navigation.AppNavigator as ComposeNavigator
import app.pipeline.PipelineStage
import resources.R
import theme2.ComposeTheme

/**
 * Stacks the header above a Box whose children draw in order: the list first, the empty view over
 * it, and the refresh indicator on top of both.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StageContent(
    isCurrentPage: Boolean,
    stage: PipelineStage,
    composeNavigator: ComposeNavigator,
    viewModel: PipelineViewModel,
    stageViewModel: PipelineViewModel3,
    pullRefreshState: PullToRefreshState,
    listState: LazyListState,
    dealFlow: LazyPagingItems<Deal>,
    isRefreshing: Boolean
) {
    Column {
        StageHeader(stage, stageViewModel, viewModel)
        // The pullToRefresh modifier sits on the Box, so a pull anywhere over the list or the
        // empty view calls refreshDeals.
        Box(
            modifier = Modifier
                .pullToRefresh(
                    isRefreshing = isRefreshing,
                    state = pullRefreshState,
                    onRefresh = { refreshDeals(viewModel, dealFlow, stageViewModel) }
                )
                .fillMaxSize()
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ComposeTheme.colors.background),
                state = listState
            ) {
                stageItems(dealFlow, viewModel, composeNavigator)
            }
            // Placed after the list so that, when shown, it covers the empty list; it draws
            // nothing while rows exist or a refresh is running.
            StageEmpty(isCurrentPage, dealFlow.itemCount, isRefreshing, viewModel)
            PullToRefreshDefaults.Indicator(
                state = pullRefreshState,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = ComposeTheme.colors.surface,
                color = ComposeTheme.colors.progressIndicator
            )
        }
    }
}

/**
 * Adds one row per paging slot plus exactly one footer item. Reading dealFlow[index] reports the
 * access to paging, which can start loading nearby pages. A slot that is still null renders
 * nothing, not even a divider.
 */
private fun LazyListScope.stageItems(
    dealFlow: LazyPagingItems<Deal>,
    viewModel: PipelineViewModel,
    composeNavigator: ComposeNavigator
) {
    items(
        count = dealFlow.itemCount,
        key = dealFlow.itemKey { listKey(it) }
    ) { index ->
        dealFlow[index]?.let { lazyDeal ->
            DealItem(
                deal = lazyDeal,
                viewModel = viewModel,
                composeNavigator = composeNavigator
            )
            HorizontalDivider(
                modifier = Modifier
                    .height(0.5.dp)
                    .fillMaxWidth(),
                color = ComposeTheme.colors.divider
            )
        }
    }
    // Picks the footer. With no rows or while connected, it shows a spinner only when an append is
    // loading and rows already exist, and a 16dp spacer otherwise. With rows while offline, it
    // shows the no-internet text. For example, 20 rows offline shows the text, but 0 rows offline
    // shows only the spacer, because StageEmpty covers that case.
    if (dealFlow.itemCount == 0 || viewModel.isConnected()) {
        if (dealFlow.loadState.append == LoadState.Loading && dealFlow.itemCount > 0) {
            this.item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        } else {
            this.item {
                Spacer(Modifier.height(16.dp))
            }
        }
    } else {
        this.item {
            Text(
                text = stringResource(R.string.noInternetTitle),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            )
        }
    }
}

/**
 * A deal with localId 42 gets the key "StageList_42", and a null localId is keyed as 0.
 */
private fun listKey(deal: Deal): String = "StageList_${deal.localId ?: 0}"

/**
 * Runs on a pull: it refreshes the pipelines, reloads the paged deals and re-sends the currently
 * selected user, team and filter to the stage view model.
 */
private fun refreshDeals(
    viewModel: PipelineViewModel,
    dealFlow: LazyPagingItems<Deal>,
    stageViewModel: PipelineViewModel3
) {
    viewModel.refreshPipelines()
    dealFlow.refresh()
    stageViewModel.selectFilter(
        viewModel.selectedUserId.value,
        viewModel.selectedTeamId.value,
        viewModel.selectedFilterId.value
    )
}

/**
 * Shows only when there are zero rows and no refresh is running. The branches are checked in
 * order, so being offline wins over syncing, and syncing wins over the page-specific wording. The
 * syncing view's button calls refreshPipelines again. The current page and other pages get
 * different titles for the same empty list.
 */
@Composable
fun StageEmpty(
    isCurrentPage: Boolean,
    itemCount: Int,
    isRefreshing: Boolean,
    viewModel: PipelineViewModel
) {
    if (itemCount == 0 && isRefreshing.not()) {
        when {
            !viewModel.isConnected() -> EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = ComposeTheme.illustrations.noConnection,
                title = stringResource(R.string.noInternetTitle),
                description = stringResource(R.string.noInternetDescription),
                subtitle = stringResource(R.string.noInternetHint)
            )
            viewModel.isSyncing() -> EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = ComposeTheme.illustrations.syncing,
                title = stringResource(R.string.syncingTitle),
                description = stringResource(R.string.syncingDescription),
                buttonText = stringResource(R.string.syncingButton),
                onButtonClick = { viewModel.refreshPipelines() }
            )
            isCurrentPage -> EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = ComposeTheme.illustrations.noDeals,
                title = stringResource(R.string.emptyTitle),
                description = stringResource(R.string.emptyDescription),
                subtitle = stringResource(R.string.emptyHint)
            )
            else -> EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = ComposeTheme.illustrations.noDeals,
                title = stringResource(R.string.otherTitle),
                description = stringResource(R.string.emptyHint)
            )
        }
    }
}

/**
 * The top row holds the name and summary column, which takes all the spare width, and an optional
 * small spinner. The bottom row holds one 2dp tick per pipeline stage.
 */
@Composable
fun StageHeader(
    stage: PipelineStage,
    stageViewModel: PipelineViewModel3,
    viewModel: PipelineViewModel
) {
    Column {
        Row(
            modifier = Modifier
                .background(ComposeTheme.colors.surface)
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = stage.name ?: "",
                    color = ComposeTheme.colors.textPrimary,
                    maxLines = 1,
                    style = ComposeTheme.typography.titleM
                )
                Spacer(Modifier.height(8.dp))
                // A null selectedPipeline gives an empty summary. Otherwise totalDealCount picks
                // the plural form and is passed after totalValueOfDeals as a format argument. The
                // text turns secondary-coloured while offline.
                stageViewModel.selectedPipeline.value.let {
                    Text(
                        text = it?.let { dealQueryInfo ->
                            pluralStringResource(
                                R.plurals.dealSummary,
                                dealQueryInfo.totalDealCount,
                                dealQueryInfo.totalValueOfDeals,
                                dealQueryInfo.totalDealCount
                            )
                        } ?: "",
                        color = if (viewModel.isConnected()) {
                            ComposeTheme.colors.textPrimary
                        } else {
                            ComposeTheme.colors.textSecondary
                        }
                    )
                }
            }
            // The spinner follows stageViewModel.isLoading, not the list's refresh state.
            if (stageViewModel.isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = ComposeTheme.colors.progressIndicator
                )
            }
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            // Ticks at or before this stage's index are active. With five stages and this one at
            // index 2, ticks 0 to 2 are active and 3 to 4 are inactive. If the stage is not in the
            // list, indexOf returns -1 and every tick is inactive. The colours always come from
            // the OPEN status with stage colours on. The first tick has no start padding, and
            // because padding comes before background, each 2dp gap between ticks stays unpainted.
            val currentIndex = viewModel.stages.value.indexOf(stage)
            viewModel.stages.value.forEachIndexed { index, _ ->
                val color =
                    getColorsForStageSelector(DealStatus.OPEN, useStageColors = true)

                val checked = index <= currentIndex
                Box(
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .height(2.dp)
                        .padding(
                            start = if (index == 0) 0.dp else 2.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 0.dp
                        )
                        .background(
                            if (checked) color.activeTick else color.inactiveTick
                        )
                )
            }
        }
    }
}

/**
 * Owns the list scroll state, the collected paging items and the pull state, and runs three side
 * effects before delegating the layout to StageContent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StageScreen(
    pageOffset: Int,
    isCurrentPage: Boolean,
    stage: PipelineStage,
    composeNavigator: ComposeNavigator,
    viewModel: PipelineViewModel,
    stageViewModel: PipelineViewModel3
) {
    val listState = rememberLazyListState()
    val dealsPagedList = stageViewModel.deals.collectAsLazyPagingItems()
    // Derived from paging's own refresh load state, so the indicator and the empty view follow the
    // actual reload.
    val isRefreshing = dealsPagedList.loadState.refresh is LoadState.Loading

    val pullRefreshState = rememberPullToRefreshState()

    // Applies a changed filter, or refreshes the deals of the current page when the filter is unchanged
    LaunchedEffect(
        isCurrentPage,
        viewModel.selectedUserId.value,
        viewModel.selectedTeamId.value,
        viewModel.selectedFilterId.value,
        viewModel.selectedPipeline.value
    ) {
        // Builds a key from the user, team, filter and pipeline id, e.g. user 7, no team, filter
        // 3, pipeline 12 gives "7,null,3,12". A key that differs from the stored filterName is
        // saved first and then applied once. An unchanged key reloads the deals, but only on the
        // current page, so swiping to an already-filtered page refreshes it.
        val filter = "${viewModel.selectedUserId.value},${viewModel.selectedTeamId.value},${viewModel.selectedFilterId.value},${viewModel.selectedPipeline.value?.id}"
        if (stageViewModel.filterName.value != filter) {
            stageViewModel.filterName.value = filter
            stageViewModel.applyFilter(
                viewModel.selectedUserId.value,
                viewModel.selectedTeamId.value,
                viewModel.selectedFilterId.value,
                filter
            )
        } else if (isCurrentPage) {
            dealsPagedList.refresh()
            stageViewModel.selectFilter(
                viewModel.selectedUserId.value,
                viewModel.selectedTeamId.value,
                viewModel.selectedFilterId.value
            )
        }
    }

    // The effect restarts on every change of isRefreshing. Once a refresh has finished with
    // NotLoading, it compares the first deal's localId with the id that ON_PAUSE stored in
    // stageViewModel.selectedUserId. For example, if 10 was stored and the first deal is now 11,
    // the list jumps to the top; if it is still 10, the scroll position is kept.
    LaunchedEffect(isRefreshing) {
        snapshotFlow { isRefreshing }
            .collect { refreshing ->
                val firstDealId = if (dealsPagedList.itemCount > 0) dealsPagedList[0]?.localId else null
                if (refreshing.not() && dealsPagedList.loadState.refresh is LoadState.NotLoading &&
                    firstDealId != stageViewModel.selectedUserId.value // Verify that a new deal was added
                ) {
                    listState.scrollToItem(0)
                }
            }
    }

    // On resume, the current page reloads unless isFiltered is set. isFiltered is then cleared, so
    // it skips exactly one resume. On pause, the first deal's localId, or null for an empty list,
    // is stored for the scroll check above.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (isCurrentPage && stageViewModel.isFiltered.value.not()) {
                    dealsPagedList.refresh()
                    stageViewModel.selectFilter(
                        viewModel.selectedUserId.value,
                        viewModel.selectedTeamId.value,
                        viewModel.selectedFilterId.value
                    )
                }
                if (stageViewModel.isFiltered.value) {
                    stageViewModel.isFiltered.value = false
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                stageViewModel.selectedUserId.value =
                    if (dealsPagedList.itemCount > 0) dealsPagedList[0]?.localId else null
            }

            else -> {}
        }
    }

    // The current-page flag passed down is derived from pageOffset, not from this screen's
    // isCurrentPage parameter, and it only changes the empty-state wording.
    StageContent(
        isCurrentPage = pageOffset == 0,
        stage = stage,
        composeNavigator = composeNavigator,
        viewModel = viewModel,
        stageViewModel = stageViewModel,
        pullRefreshState = pullRefreshState,
        listState = listState,
        dealFlow = dealsPagedList,
        isRefreshing = isRefreshing
    )
}
