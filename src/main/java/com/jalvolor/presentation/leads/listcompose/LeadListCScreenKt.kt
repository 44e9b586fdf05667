/*
 * Renders a paged list of leads with an end-side filter drawer, a sort sheet, pull-to-refresh and
 * empty states. LeadListCScreen hands the view model's state flow, action handler and paged lead
 * flow to LeadDetailsCScreenContent, which collects the state and keeps the drawer in step with
 * state.filterOpened. User input goes back only as LeadListAction values through onEvent, so the
 * view model owns all state changes. LeadListContent collects the paging items and picks the list
 * rows, a footer or an empty view. Plain helper functions build filter button labels, a lead's
 * label options, sort order text and the active-filter check.
 */
package com.jalvolor.presentation.leads.listcompose

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.common.util.launchSafely
import com.jalvolor.models.LeadSortOrder
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.util.OnLifecycleEvent
import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import app.lead2.Lead
import app.navigation.NavigationHandler
import app.navigation.AppNavigator as Navigator
import strings.Strings
import theme2.ComposeTheme as AppTheme

/**
 * Leads list screen
 *
 * @param navigator [Navigator] object to navigate through the app
 * @param viewModel [LeadListViewModel] ViewModel for leads list
 */
@Composable
fun LeadListCScreen(
    navigator: Navigator,
    viewModel: LeadListViewModel,
) {
    NavigationHandler(navigator, viewModel.navigationEvents, emptyMap())

    val uiState: StateFlow<LeadListUiState> = viewModel.uiState

    // The content gets the StateFlow itself rather than a snapshot, so it collects the flow and
    // recomposes on each new state.
    LeadDetailsCScreenContent(
        uiState = uiState,
        onEvent = viewModel::handleEvent,
        leads = viewModel.pagedLeads,
    )
}

@Composable
fun LeadDetailsCScreenContent(
    uiState: StateFlow<LeadListUiState>,
    onEvent: (LeadListAction) -> Unit,
    leads: Flow<PagingData<Lead>>,
) {
    // The State holder is kept as well as the delegated value, because the scaffold lambda
    // receives stateHolder and reads the current value when it recomposes, not the value from this
    // call.
    val stateHolder = uiState.collectAsState()
    val state by stateHolder
    val filterDrawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()

    val filterOpened = state.filterOpened
    // Keyed on the flag, the effect restarts only when filterOpened flips. Each run animates the
    // drawer open or closed in the remembered scope, so the drawer follows the state and not the
    // other way round.
    LaunchedEffect(filterOpened) {
        if (state.filterOpened) {
            scope.launchSafely { filterDrawerState.open() }
        } else {
            scope.launchSafely { filterDrawerState.close() }
        }
    }

    // On resume, the drawer's actual open flag is sent back as OpenFilter. This makes
    // state.filterOpened match what the drawer shows when the screen returns.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> scope.launchSafely {
                onEvent(LeadListAction.OpenFilter(filterDrawerState.isOpen))
            }
            else -> Unit
        }
    }

    // Back is intercepted only while the drawer is open. It asks for the close through state, and
    // the effect above then performs it.
    BackHandler(enabled = filterDrawerState.isOpen) {
        onEvent(LeadListAction.OpenFilter(false))
    }

    // The filter drawer opens from the end side, so the drawer itself is laid out right-to-left
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Gestures are enabled only while the drawer is open, so it can be swiped closed but not
        // dragged open from the edge. Opening always goes through OpenFilter.
        ModalNavigationDrawer(
            drawerContent = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    LeadListFilter(state = state, onEvent = onEvent)
                }
            },
            drawerState = filterDrawerState,
            gesturesEnabled = filterDrawerState.isOpen,
        ) {
            // The screen content (toolbar, list, sort sheet, add button), back in left-to-right
            // as in the drawer.
            LeadDetailsScaffoldLambda(onEvent, stateHolder, leads).Content()
        }
    }
}

/**
 * Leads list screen content
 *
 * @param paddingValues [PaddingValues] Padding values for the screen content
 * @param state [LeadListUiState] Current state of the screen
 * @param onEvent [LeadListAction] Event handler for the screen
 * @param leads [Flow] Flow of leads
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeadListContent(
    paddingValues: PaddingValues,
    state: LeadListUiState,
    onEvent: (LeadListAction) -> Unit,
    leads: Flow<PagingData<Lead>>,
) {
    val pullRefreshState = rememberPullToRefreshState()
    val listState = rememberLazyListState()
    val lazyLeads = leads.collectAsLazyPagingItems()
    // Only the refresh load counts as loading; append loads don't. The flag drives both the pull
    // indicator and the empty-view guard below.
    val isLoading = lazyLeads.loadState.refresh is LoadState.Loading
    // Holds the id of the last seen first lead across load-state changes, so a change at the top
    // can be detected.
    val firstItemId = remember { mutableStateOf<Long?>(null) }
    val scope = rememberCoroutineScope()

    // Scroll back to the top when a different lead becomes the first one
    LaunchedEffect(lazyLeads.loadState) {
        // Example: the first load puts lead 5 first, null differs from 5, so the list scrolls to 0
        // and 5 is stored. Later appends keep 5 first, so there is no scroll. A re-sort that puts
        // lead 9 first scrolls again. If slot 0 is still an unloaded placeholder, there is no
        // scroll and null is stored, so the next loaded first lead scrolls.
        if (lazyLeads.itemCount > 0) {
            val firstLead = lazyLeads[0]
            if (firstItemId.value != firstLead?.id && firstLead != null) {
                scope.launchSafely { listState.scrollToItem(0) }
            }
            firstItemId.value = firstLead?.id
        }
    }

    Column {
        // Pull-to-refresh wraps the whole list area. onRefresh reloads paging from the start, and
        // isRefreshing follows the refresh load state, so the indicator ends when that load
        // completes.
        Box(
            modifier = Modifier
                .pullToRefresh(
                    isRefreshing = isLoading,
                    state = pullRefreshState,
                    onRefresh = { lazyLeads.refresh() },
                )
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The bottom content padding equals the navigation bar inset, so the last row and the
            // footer can scroll above the system bar.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background),
                state = listState,
                contentPadding = PaddingValues(
                    bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                ),
            ) {
                // Keys come from the lead id, so rows keep their identity when pages shift. Null
                // placeholder slots render nothing until their lead loads.
                items(
                    count = lazyLeads.itemCount,
                    key = lazyLeads.itemKey { lead -> "LeadList_${lead.id ?: 0L}" }
                ) { index ->
                    lazyLeads[index]?.let { lead ->
                        LeadListItem(
                            lead = lead,
                            state = state,
                            onEvent = onEvent,
                        )
                    }
                }

                // The footer is exactly one of three items. The offline notice shows when leads
                // are listed but there is no connection. A spinner shows while the next page is
                // appending. Otherwise a 16dp spacer is added. The offline check comes first, so
                // when disconnected mid-append the notice replaces the spinner.
                if (lazyLeads.itemCount != 0 && !state.isConnected) {
                    item {
                        Text(
                            text = stringResource(Strings.noConnectionTitle),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            textAlign = TextAlign.Center,
                        )
                    }
                } else if (lazyLeads.loadState.append == LoadState.Loading && lazyLeads.itemCount > 0) {
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator()
                        }
                    }
                } else {
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }

            // The empty view appears only once the refresh has finished with zero items. It is
            // drawn in the same Box on top of the empty list, so pull-to-refresh still works
            // there.
            if (!isLoading && lazyLeads.itemCount == 0) {
                LeadListEmptyView(
                    hasFilter = hasActiveFilters(state),
                    isConnected = state.isConnected,
                    hasActiveFilters = hasActiveFilters(state),
                    onFilterReset = { onEvent(LeadListAction.ApplyFilter(null, null, null)) }
                )
            }

            // The indicator is drawn last in the Box, so it sits above both the list and the empty
            // view.
            PullToRefreshDefaults.Indicator(
                state = pullRefreshState,
                isRefreshing = isLoading,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = AppTheme.colors.surface,
                color = AppTheme.colors.accent,
            )
        }
    }
}

/**
 * Empty view for the leads list
 *
 * @param hasFilter [Boolean] Whether there is a filter applied
 * @param isConnected [Boolean] Whether the device is connected to the internet
 * @param hasActiveFilters [Boolean] Whether a label, team or user filter is selected
 * @param onFilterReset [Function0] Callback for filter reset
 */
@Composable
fun LeadListEmptyView(
    hasFilter: Boolean,
    isConnected: Boolean,
    hasActiveFilters: Boolean,
    onFilterReset: () -> Unit,
) {
    // Branch order sets priority: connectivity first, then filters. Example: offline with a team
    // selected shows the no-connection view, with no reset button.
    when {
        !isConnected -> {
            EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = AppTheme.illustrations.noConnection,
                title = stringResource(Strings.noConnectionTitle),
                description = stringResource(Strings.noConnectionDescription),
            )
        }
        hasActiveFilters -> {
            EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = AppTheme.illustrations.noResults,
                title = stringResource(Strings.noMatchingLeadsTitle),
                buttonText = stringResource(Strings.resetFilters),
                onButtonClick = { onFilterReset() },
            )
        }
        else -> {
            EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = AppTheme.illustrations.noLeads,
                title = stringResource(Strings.noLeadsTitle),
                description = if (hasFilter) stringResource(Strings.noLeadsDescription) else null,
            )
        }
    }
}

/**
 * Lists every LeadSortOrder entry and highlights the current one in the accent color. A tap passes
 * the entry's name string, not the enum value, so the receiver must map the name back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SortingBottomSheet(
    currentSortOrder: LeadSortOrder,
    onSortOptionClick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val sheetState = rememberModalBottomSheetState()
    // The context is captured here because describeSortOrder is not composable and resolves its
    // text through Context.getString.
    val context = LocalContext.current
    val colors = AppTheme.colors

    JalvolorModalBottomSheet(
        sheetState = sheetState,
        shape = RectangleShape,
        containerColor = colors.surface,
        contentColor = colors.textPrimary,
        onDismissRequest = { onDismiss() },
    ) {
        Column {
            Row {
                Text(
                    text = stringResource(Strings.sortBy),
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 16.dp)
                        .weight(1f),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleM,
                )
            }
            LazyColumn(
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                items(LeadSortOrder.entries) { sortOrder ->
                    Text(
                        text = sortOrder.describeSortOrder(context),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSortOptionClick(sortOrder.name) }
                            .padding(16.dp),
                        color = if (sortOrder == currentSortOrder) AppTheme.colors.accent else AppTheme.colors.textPrimary,
                    )
                }
            }
        }
    }
}

/**
 * Get a list of selected filter labels for displaying in the filter button
 */
fun getSelectedFilterLabels(state: LeadListUiState): List<String> {
    // Builds at most three labels, in the order label, team, user. A label is added only when a
    // field's data equals the matching selection and that field's name is non-null. find keeps
    // only the first match.
    val labels = mutableListOf<String>()

    // Add label if selected
    state.filterFields.find { it.data == state.selectedFilter }
        ?.name
        ?.let { labels.add(it) }

    // Add team if selected
    state.teamFields.find { it.getData() == state.selectedTeam }
        ?.getName()
        ?.let { labels.add(it) }

    // Add owner/user if selected
    state.userFields.find { it.getData() == state.selectedUser }
        ?.getName()
        ?.let { labels.add(it) }

    return labels
}

/**
 * Get the options of the label field that are assigned to a lead
 */
fun filterLeadLabels(lead: Lead, labelField: CustomField?): List<CustomFieldOption> =
    labelField?.options?.filter {
        // Comparing to true counts a null labelIds as no match. A null field or null options gives
        // an empty list, so callers never get null.
        lead.labelIds?.contains(it.id) == true
    } ?: emptyList()

/**
 * The when has no else branch, so adding a LeadSortOrder entry won't compile until it gets a
 * description. Down arrows mark latest or highest first, and up arrows mark oldest or lowest
 * first.
 */
fun LeadSortOrder.describeSortOrder(context: Context): String =
    when (this) {
        LeadSortOrder.DEFAULT_NEXT_ACTIVITY -> context.getString(Strings.sortNextActivity)
        LeadSortOrder.TITLE_A_Z -> context.getString(Strings.sortTitleAscending)
        LeadSortOrder.TITLE_Z_A -> context.getString(Strings.sortTitleDescending)
        LeadSortOrder.CREATED_LATEST -> "${context.getString(Strings.sortCreated)} ↓"
        LeadSortOrder.CREATED_OLDEST -> "${context.getString(Strings.sortCreated)} ↑"
        LeadSortOrder.UPDATED_LATEST -> "${context.getString(Strings.sortUpdated)} ↓"
        LeadSortOrder.UPDATED_OLDEST -> "${context.getString(Strings.sortUpdated)} ↑"
        LeadSortOrder.VALUE_HIGHEST -> "${context.getString(Strings.sortValue)} ↓"
        LeadSortOrder.VALUE_LOWEST -> "${context.getString(Strings.sortValue)} ↑"
    }

/**
 * Any one of the three selections being non-null counts as filtered. This is the value that picks
 * the no-results view with the reset button.
 */
fun hasActiveFilters(state: LeadListUiState): Boolean =
    state.selectedFilter != null || state.selectedTeam != null || state.selectedUser != null
