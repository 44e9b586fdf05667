/*
 * Renders a project list screen from a view model's UI state, event callback and two paged flows,
 * switching the body between a project list and a task list by the active folder index. A filter
 * panel sits in a modal drawer mounted on the right. The drawer follows state.filterOpened, and a
 * close made by the user is sent back as an OpenFilter(false) event, so the flag and the drawer
 * stay in step. ProjectListContent collects the paged projects, ties pull to refresh to the paging
 * refresh, and shows an empty view only once loading has finished with no items. Two plain helpers
 * build the toolbar's filter labels and decide which empty view is shown.
 */
package com.jalvolor.projects.presentation.projectlist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons as MaterialIcons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.uikit.compose.ui.JalvolorFab
import app.theme.Icons
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import app.navigation.AppNavigator
import app.navigation.NavigationHandler as HandleNavigationEffects
import app.project.Project
import app.project.ProjectTask
import app.resources3.ResourceIds
import ui.tasklist.ProjectTaskListCScreenContent
import theme2.ComposeTheme
import app.ui.list.ProjectRow
import app.ui.list.LoadingRowItem
import app.ui.list.renderOfflineRow

/**
 * Has two variants. When any filter is set it shows a no-results view whose button sends
 * ApplyFilter with three nulls. Otherwise it shows a view with no button, titled by folder: index
 * 1 gets the empty-folder string, and every other index gets the empty-list string.
 */
@Composable
fun ProjectEmptyView(
    state: ProjectListUiState,
    onEvent: (ProjectListEvent) -> Unit,
) {
    // A selected team alone also counts here, even though selectedFilterNames never puts a team
    // label in the toolbar.
    val hasFilters = hasActiveFilters(state)
    if (hasFilters) {
        EmptyViewComposable(
            modifier = Modifier
                .fillMaxSize(),
            iconRes = ComposeTheme.illustrations.emptySearch,
            title = stringResource(ResourceIds.noResultsTitle),
            description = stringResource(ResourceIds.noResultsDescription),
            buttonText = stringResource(ResourceIds.clearFilters),
            onButtonClick = {
                onEvent(ProjectListEvent.ApplyFilter(null, null, null))
            },
        )
    } else {
        EmptyViewComposable(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            iconRes = Icons.emptyList,
            title = if (state.activeFolder == 1) {
                stringResource(ResourceIds.emptyFolderTitle)
            } else {
                stringResource(ResourceIds.emptyListTitle)
            },
        )
    }
}

/**
 * Routes the view model's effects to the navigator with an empty map, then hands its state, event
 * handler and both paged flows to ProjectListCScreenContent, which depends only on flows and a
 * callback, not on the view model.
 */
@Composable
fun ProjectListCScreen(
    navigator: AppNavigator,
    viewModel: ProjectListViewModel,
) {
    HandleNavigationEffects(
        navigator,
        viewModel.effects,
        emptyMap(),
    )

    ProjectListCScreenContent(
        uiState = viewModel.uiState,
        onEvent = viewModel::onEvent,
        projects = viewModel.pagedProjects,
        projectTasks = viewModel.pagedItems,
    )
}

@Composable
fun ProjectListCScreenContent(
    uiState: StateFlow<ProjectListUiState>,
    onEvent: (ProjectListEvent) -> Unit,
    projects: Flow<PagingData<Project>>,
    projectTasks: Flow<PagingData<ProjectTask>>,
) {
    val state by uiState.collectAsState()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Each change of state.filterOpened restarts this effect, which animates the drawer open or
    // closed to match the flag.
    LaunchedEffect(state.filterOpened) {
        if (state.filterOpened) {
            scope.launchWithDefaultHandler { drawerState.open() }
        } else {
            scope.launchWithDefaultHandler { drawerState.close() }
        }
    }
    // A drawer closed by swipe or scrim tap resets the flag, so the next filter tap opens it again.
    LaunchedEffect(drawerState) {
        // drop(1) skips the value emitted when collection starts, so the drawer's initial closed
        // state sends no event. state is read through its delegate on every emission, so the check
        // sees the current flag. When the flag itself closed the drawer it is already false, and
        // no extra event is sent.
        snapshotFlow { drawerState.isClosed }.drop(1).collect { closed ->
            if (closed && state.filterOpened) {
                onEvent(ProjectListEvent.OpenFilter(false))
            }
        }
    }
    // The drawer opens from the right side, so the layout direction is flipped around it
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Drawer gestures are enabled only while it is open, so a swipe can close it but never
        // open it; opening comes only from state.filterOpened.
        ModalNavigationDrawer(
            drawerContent = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // The sheet pads by the system bars so the filter controls stay clear of the
                    // status and navigation bars.
                    ModalDrawerSheet(
                        modifier = Modifier
                            .background(ComposeTheme.colors.surface)
                            .windowInsetsPadding(WindowInsets.systemBars),
                    ) {
                        ProjectListFilter(
                            state = state,
                            onEvent = onEvent,
                        )
                    }
                }
            },
            drawerState = drawerState,
            gesturesEnabled = drawerState.isOpen,
        ) {
            // Switching back to Ltr here means only the drawer's placement is mirrored, not the
            // list, toolbar or FAB.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Box {
                    // Only the horizontal system bar insets go to the body; the bottom inset is
                    // applied by the list's contentPadding in ProjectListContent instead.
                    Scaffold(
                        topBar = {
                            ProjectListToolbar(
                                filters = selectedFilterNames(state),
                                currentFolderIndex = state.activeFolder,
                                onFolderClick = {
                                    onEvent(ProjectListEvent.ChangeFolder(it))
                                },
                                onFilterClick = { onEvent(ProjectListEvent.OpenFilter(true)) },
                                onBackClick = { onEvent(ProjectListEvent.BackClick) },
                                onSearchClick = { onEvent(ProjectListEvent.OpenSearch) },
                            )
                        },
                        containerColor = ComposeTheme.colors.background,
                        contentWindowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal),
                    ) { paddingValues ->
                        Box(
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            // Folder index 2 shows the task list with the task flow; any other
                            // index shows the paged projects, so the two flows never render
                            // together.
                            if (state.activeFolder == 2) {
                                ProjectTaskListCScreenContent(
                                    paddingValues,
                                    state,
                                    onEvent,
                                    projectTasks,
                                )
                            } else {
                                ProjectListContent(
                                    paddingValues = paddingValues,
                                    state = state,
                                    onEvent = onEvent,
                                    projects = projects,
                                )
                            }
                        }
                    }
                    // The FAB sits outside the Scaffold, at the bottom end of the outer Box, so it
                    // floats over both folder contents. This Box consumes the horizontal insets,
                    // so the FAB's own systemBars padding adds only the vertical part and keeps it
                    // above the navigation bar.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal)),
                    ) {
                        JalvolorFab(
                            onClick = { onEvent(ProjectListEvent.CreateNewProject) },
                            modifier = Modifier
                                .padding(end = 16.dp, bottom = 16.dp)
                                .windowInsetsPadding(WindowInsets.systemBars),
                        ) {
                            Icon(
                                imageVector = MaterialIcons.Filled.Add,
                                contentDescription = null,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun ProjectListContent(
    paddingValues: PaddingValues,
    state: ProjectListUiState,
    onEvent: (ProjectListEvent) -> Unit,
    projects: Flow<PagingData<Project>>,
) {
    // The pull state and the list state are remembered here, so a folder switch that removes this
    // composable also drops the scroll position.
    val pullRefreshState = rememberPullToRefreshState()
    val listState = rememberLazyListState()
    val projectItems = projects.collectAsLazyPagingItems()
    // isRefreshing drives both the pull indicator and whether the empty view may appear. During
    // the first load it is true, which keeps the empty view hidden.
    val isRefreshing = projectItems.loadState.refresh is LoadState.Loading
    val refresh: () -> Unit = { projectItems.refresh() }

    Column {
        // pullToRefresh comes before padding, so the pull gesture covers the whole Box, including
        // the area under the top bar padding.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullToRefresh(
                    isRefreshing = isRefreshing,
                    state = pullRefreshState,
                    onRefresh = refresh,
                )
                .padding(paddingValues),
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ComposeTheme.colors.background),
                state = listState,
                contentPadding = PaddingValues(
                    bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding(),
                ),
            ) {
                // Keys come from the project id, which lets rows keep their identity as pages
                // load. A null id falls back to 0L.
                items(
                    projectItems.itemCount,
                    key = projectItems.itemKey { "ProjectList_${it.id ?: 0L}" },
                ) { index ->
                    val project = projectItems[index]
                    // Reading projectItems[index] also tells paging which position is being shown,
                    // which can start the next page load. A null value is a slot that has not
                    // loaded yet, so nothing is drawn for it.
                    if (project != null) {
                        ProjectRow(
                            project = project,
                            onClick = { onEvent(ProjectListEvent.OpenProject(it)) },
                        )
                        HorizontalDivider(
                            modifier = Modifier
                                .height(0.5.dp)
                                .fillMaxWidth(),
                            color = ComposeTheme.colors.divider,
                        )
                    }
                }
                // Only one footer is shown, checked in order. For example, with 20 items, no
                // connection and an append in progress, the offline row wins over the loading row.
                // With no items, or with nothing to report, a zero-height spacer is added instead.
                if (projectItems.itemCount != 0 && !state.isConnected) {
                    item {
                        renderOfflineRow()
                    }
                } else if (projectItems.loadState.append == LoadState.Loading && projectItems.itemCount > 0) {
                    item {
                        LoadingRowItem()
                    }
                } else {
                    item {
                        Spacer(modifier = Modifier.height(0.dp))
                    }
                }
            }
            // Drawn after the LazyColumn in the same Box, so the empty view lies over the empty
            // list. A refresh that returns zero items shows it once loading stops.
            if (projectItems.itemCount == 0 && !isRefreshing) {
                ProjectEmptyView(
                    state = state,
                    onEvent = onEvent,
                )
            }
            // Placed last so the indicator draws above both the list and the empty view.
            PullToRefreshDefaults.Indicator(
                state = pullRefreshState,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = ComposeTheme.colors.surface,
                color = ComposeTheme.colors.primary,
            )
        }
    }
}

// Names of the selected filter and the selected user, in that order
fun selectedFilterNames(state: ProjectListUiState): List<String> {
    // Holds zero to two labels, in the order filter then user. No team label is ever added.
    val names = ArrayList<String>()
    // The filter is matched by its data field, not an id. No match or a null name adds nothing.
    state.filterFields.firstOrNull { it.data == state.selectedFilter }?.name?.let { names.add(it) }
    // The user is matched by id and labelled by getName(). A null selectedUser only matches a
    // field whose id is also null.
    state.userFields.firstOrNull { it.id == state.selectedUser }?.getName()?.let { names.add(it) }
    return names
}

/**
 * True when any of filter, team or user is selected. ProjectEmptyView uses it to choose between
 * the no-results view and the plain empty view.
 */
fun hasActiveFilters(state: ProjectListUiState): Boolean {
    return state.selectedFilter != null ||
        state.selectedTeam != null ||
        state.selectedUser != null
}
