/*
 * Builds the activity list screen: a filter drawer that slides in from the right, wrapping a
 * scaffold with a toolbar, a create button and a paged activity list. ActivityListViewModel
 * supplies the paged activities, the paged activity types, the filter state and one-shot events.
 * The composables turn these into navigation, snackbars, drawer moves and a reschedule bottom
 * sheet. PdActivityListCScreen owns one drawer state and passes it to both the toolbar and the
 * drawer. Inside PdActivityContent, the row swipe handler, the filter-drawer event and
 * RescheduleBottomSheet share the loading flag, the held activity and the sheet state.
 */
package com.jalvolor.activity.presentation.list

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import uikit.button.CTAButton as PipedriveCTAButton
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.uikit.compose.components.dialog.UpdateWithGuestConfirmationDialog
import com.jalvolor.uikit.compose.ui.JalvolorFab
import com.jalvolor.uikit.util.observeAsEvent
import app.theme.Icons as DrawableIds
import app.activity5.Activity2 as Activity
import router.args.ActivityDetailsArgs
import app.navigation.AppNavigator
import activity.reschedule.RescheduleBottomSheet
import app.resources3.ResourceIds
import snackbar.SnackBarManager
import theme2.ComposeTheme
import app.ui.toolbar.JalvolorToolbar

/**
 * Floating button that opens activity details for a new plain activity, passing "activity list" as
 * the context it was opened from.
 */
@Composable
fun CreateNewFab(composeNavigator: AppNavigator, modifier: Modifier = Modifier) {
    JalvolorFab(
        onClick = { composeNavigator.navigateToActivityDetails(ActivityDetailsArgs(newPlainActivity = true, openedFromContext = "activity list")) },
        modifier = modifier
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services give
        // it no label.
        Icon(imageVector = Icons.Filled.Add, contentDescription = null)
    }
}

/**
 * Root of the screen. It registers the view model's event observers on every composition before
 * laying out the drawer, toolbar, button and content.
 */
@Composable
fun PdActivityListCScreen(
    composeNavigator: AppNavigator,
    viewModel: ActivityListViewModel
) {
    // Created here rather than in the toolbar, so the toolbar button, the back handler and the
    // drawer all read and move the same instance. It starts closed.
    val filterDrawerState = rememberDrawerState(DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()

    // A true event opens the drawer and false closes it. Both calls run in a coroutine because the
    // open and close animations suspend.
    viewModel.observeIsLoading().observeAsEvent { isOpen ->
        if (isOpen) {
            coroutineScope.launchWithDefaultHandler { filterDrawerState.open() }
        } else {
            coroutineScope.launchWithDefaultHandler { filterDrawerState.close() }
        }
    }

    viewModel.observeOpenedActivity().observeAsEvent {
        // Both this event and the selected-activity event below end in the same navigation call.
        composeNavigator.openPdActivity(it)
    }

    viewModel.observeSelectedActivity().observeAsEvent {
        composeNavigator.openPdActivity(it)
    }

    // The event is destructured into an id and a flag. A snackbar appears only when the flag is
    // set, and its undo action marks that activity as not done again.
    viewModel.observeDoneToggles().observeAsEvent { (activityId, showUndo) ->
        if (showUndo) {
            SnackBarManager.showSnackBarButton(ResourceIds.activity_marked_done, ResourceIds.undo, 348) {
                viewModel.setActivityDone(activityId, false)
            }
        }
    }

    viewModel.observeRescheduled().observeAsEvent { pending ->
        if (pending != null) {
            SnackBarManager.showSnackBarButton(ResourceIds.activity_deleted, ResourceIds.undo, 348) {
                viewModel.openActivity(pending.first)
            }
        }
    }

    // Enabled only while the drawer is open, so back closes the drawer first. When the drawer is
    // closed, the back press passes to the next handler as usual.
    BackHandler(enabled = filterDrawerState.isOpen) {
        coroutineScope.launchWithDefaultHandler { filterDrawerState.close() }
    }

    // The drawer is laid out right-to-left
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Gestures are on only while the drawer is open, so a swipe can close it but cannot open
        // it from the screen edge. It opens through the toolbar or the loading event.
        ModalNavigationDrawer(
            gesturesEnabled = filterDrawerState.isOpen,
            drawerContent = {
                ModalDrawerSheet {
                    // Sets the direction back to left-to-right so the filter contents are not
                    // mirrored by the outer right-to-left provider.
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        PdActivityFilter(viewModel)
                    }
                }
            },
            drawerState = filterDrawerState,
        ) {
            // Same reset for the main content, so only the drawer's side comes from the
            // right-to-left setting.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Scaffold(
                    topBar = {
                        PdActivityToolbar(
                            composeNavigator = composeNavigator,
                            viewModel = viewModel,
                            filterDrawer = filterDrawerState,
                        )
                    },
                    floatingActionButton = { CreateNewFab(composeNavigator) },
                ) { padding ->
                    Column(
                        modifier = Modifier.padding(padding),
                    ) {
                        // Emitted inside a Column, so FilterBar and the list or empty view inside
                        // it stack vertically below the top bar.
                        PdActivityContent(composeNavigator, viewModel)
                    }
                }
            }
        }
    }
}

/**
 * Top bar. The trailing action opens the shared filter drawer, the leading action goes to the
 * calendar and a backdrop tap goes to search.
 */
@Composable
fun PdActivityToolbar(
    composeNavigator: AppNavigator,
    viewModel: ActivityListViewModel,
    filterDrawer: DrawerState
) {
    // Opening the drawer suspends while it animates, so the click handler needs a scope that lives
    // as long as this composable.
    val coroutineScope = rememberCoroutineScope()
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(ComposeTheme.colors.background)
    ) {
        JalvolorToolbar(
            title = ResourceIds.activities,
            trailingIcon = ImageVector.vectorResource(DrawableIds.search_checkmark),
            leadingIcon = ImageVector.vectorResource(DrawableIds.home_2),
            filterIcon = if (viewModel.hasActiveFilters()) ImageVector.vectorResource(DrawableIds.filter_active) else null,
            leadingClick = { composeNavigator.navigateToCalendar() },
            trailingClick = { coroutineScope.launchWithDefaultHandler { filterDrawer.open() } },
            backdropClick = { composeNavigator.navigateToSearch("activity list") },
        )
    }
}

/**
 * Drawer contents: a header bar, a paged list of activity types that fills the middle, and a
 * footer bar with a button.
 */
@Composable
fun PdActivityFilter(
    viewModel: ActivityListViewModel
) {
    val filters = viewModel.observeActivityTypes().collectAsLazyPagingItems()
    val listState = rememberLazyListState()
    // Plain number turned into dp at each use. It serves as the header's minimum height and the
    // footer's fixed height, so both bars match at 56dp.
    val barHeight = 56
    // Horizontal and bottom system-bar insets are applied as padding, so the footer button stays
    // clear of the navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeTheme.colors.background)
            .padding(
                WindowInsets.systemBars
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    .asPaddingValues()
            ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = barHeight.dp)
                .background(ComposeTheme.colors.surface)
        ) {
            Icon(
                painter = painterResource(DrawableIds.close),
                contentDescription = null,
                tint = ComposeTheme.colors.primary,
                modifier = Modifier
                    .clickable { viewModel.clearFilters() }
                    .padding(16.dp)
                    .align(Alignment.CenterVertically),
            )

            Text(
                text = stringResource(ResourceIds.activity_filters),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.title,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
            )

            PipedriveCTAButton(
                text = stringResource(ResourceIds.clear_filters),
                modifier = Modifier.align(Alignment.CenterVertically),
                onClick = { viewModel.loadNextPage() },
            )
        }

        // weight(1f) gives the list all the height left between header and footer, which keeps the
        // footer pinned to the bottom however few rows there are.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .background(ComposeTheme.colors.background),
            state = listState,
        ) {
            // Each key is prefixed and built from the row's own key, so rows keep their identity
            // as pages load. For items not yet loaded, the paging library's itemKey supplies its
            // own placeholder key.
            items(
                count = filters.itemCount,
                key = filters.itemKey { "ActivityFilter_${it.filterRowKey}" },
            ) { index ->
                val item = filters[index] ?: return@items
                ListItem(
                    modifier = Modifier.clickable { viewModel.applyFilter(item.filterRow) },
                    headlineContent = {
                        Text(text = item.filterRow.filterName)
                    },
                )
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(barHeight.dp)
                .background(ComposeTheme.colors.surface)
        ) {
            PipedriveCTAButton(
                text = stringResource(ResourceIds.apply_filters),
                modifier = Modifier.align(Alignment.CenterEnd),
                onClick = { viewModel.dismissDialog() },
            )
        }
    }
}

/**
 * Body of the screen: the reschedule sheet and its confirmation dialog, the filter bar, then
 * either the empty view or the pull-to-refresh list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PdActivityContent(
    composeNavigator: AppNavigator,
    viewModel: ActivityListViewModel,
) {
    val activities = viewModel.observePagedActivities().collectAsLazyPagingItems()
    val filters by viewModel.filters.collectAsState()
    // Picks the empty-view type in order. Any filter label gives ACTIVITY_FILTER; otherwise an
    // offline device gives ACTIVITY_OFFLINE; otherwise ACTIVITY_LIST. Example: no labels and no
    // network gives ACTIVITY_OFFLINE.
    val filterList = filters.getFilterLabel(viewModel.getSelectedTime())
    val type =
        if (filterList.isNotEmpty()) {
            EmptyView.EmptyViewType.ACTIVITY_FILTER
        } else {
            if (ConnectivityChecker(LocalContext.current).isOffline()) {
                EmptyView.EmptyViewType.ACTIVITY_OFFLINE
            } else {
                EmptyView.EmptyViewType.ACTIVITY_LIST
            }
        }

    // True while either the first load or a later page is loading. It drives the indicator and
    // also holds back the empty view. Example: zero items during the first load shows the
    // indicator, not the empty view.
    val isRefreshing: Boolean = activities.loadState.refresh == LoadState.Loading ||
        activities.loadState.append == LoadState.Loading

    val listState = rememberLazyListState()
    val pullState = rememberPullToRefreshState()
    // Refreshes the paged items directly rather than through the view model.
    val onRefresh = { activities.refresh() }

    // loading is saved across configuration changes. The held activity uses plain remember, so it
    // is lost when the activity is recreated.
    val loading = rememberSaveable { mutableStateOf(false) }
    val showBottomSheet = remember { mutableStateOf<Activity?>(null) }

    // While this state holds a pair, the confirmation dialog stays composed. Both buttons call
    // refresh afterwards, and only confirm updates the activity, with true as the third argument.
    val selectedActivity by viewModel.observeRescheduled().collectAsState(initial = null)

    selectedActivity?.let { (pulledActivity, newDueDate) ->
        UpdateWithGuestConfirmationDialog(
            onConfirm = {
                viewModel.updateActivityTime(pulledActivity, newDueDate, true)
                viewModel.refresh()
            },
            onDismiss = {
                viewModel.refresh()
            })
    }

    val sheetState = rememberModalBottomSheetState()
    val coroutineScope = rememberCoroutineScope()

    // Only a true event acts: it sets loading and shows the sheet. A false event is ignored.
    viewModel.observeShowFilterDrawer().observeAsEvent { show ->
        if (show) {
            coroutineScope.launchWithDefaultHandler {
                loading.value = true
                sheetState.show()
            }
        }
    }

    // The fifth argument is true only when the held activity is assigned to the signed-in user. It
    // is false when no activity is held.
    RescheduleBottomSheet(
        loading,
        showBottomSheet,
        { time: Long ->
            val activity = showBottomSheet.value
            if (activity != null) {
                viewModel.updateActivityTime(activity, time, false)
            }
        },
        viewModel.observeIsRefreshing().value,
        showBottomSheet.value?.let { it.assignedUserId == viewModel.getSelectedTime() } ?: false,
        sheetState,
    )

    // Drawn above both the empty view and the list, so active filters stay visible when nothing
    // matches.
    FilterBar(viewModel)

    // The empty view appears only when there are no items and nothing is loading. Its action asks
    // the view model for the next page.
    if (activities.itemCount == 0 && !isRefreshing) {
        EmptyViewComposable(
            type = type,
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
        ) { viewModel.loadNextPage() }
    } else {
        // pullToRefresh wraps the whole list area. Bottom system-bar padding keeps the last rows
        // above the navigation bar.
        Box(
            modifier = Modifier
                .pullToRefresh(isRefreshing, pullState, onRefresh = onRefresh)
                .padding(
                    WindowInsets.systemBars
                        .only(WindowInsetsSides.Bottom)
                        .asPaddingValues()
                )
                .fillMaxSize()
        ) {
            LazyColumn(
                state = listState
            ) {
                // No key is given, so rows are identified by position. A null entry is a
                // placeholder that is skipped.
                items(activities.itemCount) { index ->
                    val activity = activities[index] ?: return@items
                    ActivityRow(
                        item = activity,
                        onClick = { (activity as? ActivityItem)?.let { composeNavigator.openPdActivity(it.activity) } },
                        onChangeIsDone = { localId, done -> viewModel.setActivityDone(localId, done) },
                        onSwipe = { swiped ->
                            showBottomSheet.value = swiped
                            coroutineScope.launchWithDefaultHandler {
                                loading.value = true
                                sheetState.show()
                            }
                        },
                    )
                }
                item {
                    // Trailing blank space after the last row, so it can be scrolled up from under
                    // the floating action button.
                    Spacer(modifier = Modifier.height(80.dp))
                }
            }
            // Declared after the list so it draws on top, centred at the top of the Box.
            PullToRefreshDefaults.Indicator(
                state = pullState,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = ComposeTheme.colors.background,
                color = ComposeTheme.colors.primary,
            )
        }
    }
}

/**
 * Recomputes the same labels as PdActivityContent from the same state and renders nothing when the
 * list is empty. Example: labels Call and Today give the bold filter_label text, a colon, then
 * "Call + Today", cut to one line.
 */
@Composable
fun FilterBar(viewModel: ActivityListViewModel) {
    val filters by viewModel.filters.collectAsState()
    val filterList = filters.getFilterLabel(viewModel.getSelectedTime())

    if(filterList.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeTheme.colors.surfaceSecondary)
                .padding(horizontal = 8.dp, vertical = 4.dp)
        ) {
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(stringResource(ResourceIds.filter_label) + ": ")
                    }
                    append(filterList.joinToString(separator = " + "))
                },
                modifier = Modifier,
                color = ComposeTheme.colors.textSecondary,
                maxLines = 1,
                style = ComposeTheme.typography.caption,
            )
        }
    }
}
