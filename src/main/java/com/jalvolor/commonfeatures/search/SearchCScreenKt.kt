/*
 * Renders the search screen from a SearchState flow held by SearchViewModel and sends every user
 * interaction back to it as a SearchAction. SearchCScreen connects navigation, system back and
 * resume events to the view model, then composes three parts: the main content, a call bottom
 * sheet and a feedback panel. Each part collects the same StateFlow. SearchCContent chooses one
 * body from the term length, the loading and offline flags and the result count: recent searches,
 * an offline message, an empty state or the result list. A term of two or more characters counts
 * as an active search. Recent and result rows both go through SearchListContent, which marks
 * clicks with whether the row came from recent searches. Titles, captions and "search all" texts
 * are chosen per SearchEntity filter.
 */
package com.jalvolor.commonfeatures.search

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.jalvolor.base.presentation.view.EmptyViewComposable as EmptyStateView
import com.jalvolor.base.presentation.view.callsheet.CallMessageBottomSheet
import com.jalvolor.commonfeatures.featurefeedback.FeatureFeedbackCView
import com.jalvolor.models.SearchEntity
import com.jalvolor.models.SearchResult
import com.jalvolor.uikit.compose.OfflineBanner
import com.jalvolor.uikit.compose.LinearLoadingIndicator
import com.jalvolor.uikit.util.OnLifecycleEvent
import androidx.compose.runtime.withFrameNanos
import icons.FilterIcons
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import messages.CenteredMessage
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import strings.Strings
import theme2.ComposeTheme as AppTheme
import theme.AppTypography
import toolbar.SearchTopBar

/**
 * Builds the filter options as (entity, string resource, icon resource) triples, where the null
 * entity stands for "all". listOfNotNull drops the activity and project entries when their flags
 * are false. With both flags false the list has 5 entries, and with both true it has 7. The order
 * is always all, deals, persons, organizations, leads, activities, projects.
 */
fun buildSearchFilterTriples(
    withProjects: Boolean,
    withActivities: Boolean
): List<Triple<SearchEntity?, Int, Int>> = listOfNotNull(
    Triple(null, Strings.filterAll, FilterIcons.all),
    Triple(SearchEntity.DEAL, Strings.filterDeals, FilterIcons.deal),
    Triple(SearchEntity.PERSON, Strings.filterPersons, FilterIcons.person),
    Triple(SearchEntity.ORGANIZATION, Strings.filterOrganizations, FilterIcons.organization),
    Triple(SearchEntity.LEAD, Strings.filterLeads, FilterIcons.lead),
    if (withActivities) Triple(SearchEntity.ACTIVITY, Strings.filterActivities, FilterIcons.activity) else null,
    if (withProjects) Triple(SearchEntity.PROJECT, Strings.filterProjects, FilterIcons.project) else null
)

/**
 * Collects the state on its own and shows the feedback view only while shouldShowFeedback is true.
 * Submitting forwards the usefulness flag and the feedback text as SendFeatureFeedback, and hiding
 * sends HideFeatureFeedback. The view model decides when the flag changes.
 */
@Composable
fun FeatureFeedback(uiState: StateFlow<SearchState>, onEvent: (SearchAction) -> Unit) {
    val state by uiState.collectAsState()
    if (state.shouldShowFeedback) {
        FeatureFeedbackCView(
            title = stringResource(Strings.featureFeedbackQuestion),
            onSubmit = { isUseful, feedback -> onEvent(SearchAction.SendFeatureFeedback(isUseful, feedback)) },
            onHide = { onEvent(SearchAction.HideFeatureFeedback) },
        )
    }
}

/**
 * Warning block with an icon and text, placed above the results when they are fuzzy, followed by a
 * thin divider. A clickable "search all" line is added only under a specific condition.
 */
@Composable
fun FuzzySearchWarning(uiState: SearchState, onEvent: (SearchAction) -> Unit) {
    Column {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .padding(30.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(AppTheme.icons.searchWarning),
                contentDescription = "",
                modifier = Modifier.size(40.dp),
                tint = AppTheme.colors.iconDefault,
            )
            Spacer(modifier = Modifier.size(16.dp))
            Text(
                text = stringResource(Strings.fuzzySearchWarning),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body,
            )
            // The "search all" link appears only when a filter narrows the search and the device
            // is online. With no filter or while offline, only the icon and warning text show.
            if (uiState.itemFilter != null && !uiState.isOffline) {
                Spacer(modifier = Modifier.size(16.dp))
                // This when has no else branch, so it must cover every SearchEntity value. A new
                // entity needs its own caption here as well as in the other per-entity whens in
                // this file.
                val searchAllText = when (uiState.itemFilter) {
                    SearchEntity.DEAL -> stringResource(Strings.searchAllDealsFor, uiState.searchTerm)
                    SearchEntity.PERSON -> stringResource(Strings.searchAllPersonsFor, uiState.searchTerm)
                    SearchEntity.ORGANIZATION -> stringResource(Strings.searchAllOrganizationsFor, uiState.searchTerm)
                    SearchEntity.LEAD -> stringResource(Strings.searchAllLeadsFor, uiState.searchTerm)
                    SearchEntity.ACTIVITY -> stringResource(Strings.searchAllActivitiesFor, uiState.searchTerm)
                    SearchEntity.PROJECT -> stringResource(Strings.searchAllProjectsFor, uiState.searchTerm)
                }
                // Sends SearchAllClicked with no payload; the view model works out the wider scope
                // from its own state.
                Text(
                    text = searchAllText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = { onEvent(SearchAction.SearchAllClicked) }),
                    color = AppTheme.colors.textLink,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    style = AppTypography().body,
                )
            }
        }
        HorizontalDivider(
            thickness = 0.5.dp,
            color = AppTheme.colors.divider,
        )
    }
}

/**
 * Shows a "recent searches" label followed by the stored recent items. Each item is rendered with
 * isRecent = true, so a click on it is reported to the view model as a recent search.
 */
@Composable
fun RecentSearchesView(uiState: SearchState, onEvent: (SearchAction) -> Unit) {
    val scrollState = rememberScrollState()
    Column {
        Text(
            text = stringResource(Strings.recentSearches),
            modifier = Modifier.padding(16.dp),
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.label,
        )
        // weight(1f) gives the list the height left under the label inside this Column.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .scrollable(scrollState, Orientation.Vertical)
                .background(AppTheme.colors.background)
        ) {
            // Items are addressed by index into the same state snapshot that supplied the count,
            // so the index stays in range for this composition.
            items(uiState.recentSearches.size) { index ->
                SearchListContent(
                    item = uiState.recentSearches[index],
                    uiState = uiState,
                    isRecent = true,
                    onEvent = onEvent,
                )
            }
        }
    }
}

/**
 * Screen entry point: hooks the view model into navigation, back handling and lifecycle, then
 * composes the content and both overlays from the shared uiState flow.
 */
@Composable
fun SearchCScreen(navigator: AppNavigator, viewModel: SearchViewModel) {
    NavigationHandler(navigator, viewModel.navigationEvents, emptyMap())

    // The system back gesture is turned into the same BackClick action that the toolbar back
    // button sends, so both paths share one handling in the view model.
    BackHandler {
        viewModel.onEvent(SearchAction.BackClick)
    }
    // Only ON_RESUME is forwarded. It fires each time the screen returns to the foreground,
    // including its first appearance.
    OnLifecycleEvent { _, event: Lifecycle.Event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            viewModel.onEvent(SearchAction.OnResume)
        }
    }

    // All three children receive the same uiState flow and an onEvent lambda that routes to
    // viewModel.onEvent.
    SearchCContent(
        state = viewModel.uiState,
        onEvent = { viewModel.onEvent(it) },
    )
    CallBottomSheet(
        navigator = navigator,
        uiState = viewModel.uiState,
        onEvent = { viewModel.onEvent(it) },
    )
    FeatureFeedback(
        uiState = viewModel.uiState,
        onEvent = { viewModel.onEvent(it) },
    )
}

/**
 * Chooses the screen body from the collected state and owns the focus requester shared with the
 * toolbar's search field.
 */
@Composable
fun SearchCContent(state: StateFlow<SearchState>, onEvent: (SearchAction) -> Unit) {
    val uiState by state.collectAsState()
    // remember keeps one FocusRequester across recompositions, so the effect below and the toolbar
    // field refer to the same requester.
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    // Focuses the search field and opens the keyboard only when no search term is set yet
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once, on first composition, so this reads searchTerm only at
        // that moment. Returning to the screen with a term already set skips the focus and
        // keyboard step.
        if (uiState.searchTerm.isEmpty()) {
            // Waits for one frame so the toolbar's text field, which is attached to
            // focusRequester, has been composed. requestFocus on a requester that is not attached
            // to a node throws.
            withFrameNanos { }
            // Waits a further 100 ms after that frame before requesting focus and showing the
            // keyboard.
            delay(100L)
            focusRequester.requestFocus()
            keyboard?.show()
        }
    }

    Scaffold(
        topBar = {
            SearchToolbar(
                uiState = uiState,
                onEvent = onEvent,
                focusRequester = focusRequester,
            )
        },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight()
                .padding(paddingValues)
                .background(AppTheme.colors.background),
        ) {
            // Example: "a" gives false and "ab" gives true. A one-character term is treated like
            // no term at all.
            val hasSearchTerm = uiState.searchTerm.length >= 2
            // The indicator sits above whichever body is chosen below, so it can appear together
            // with recent searches or with the results.
            if (uiState.isLoading) {
                LinearLoadingIndicator(modifier = Modifier.fillMaxWidth())
            }
            // Branch order matters. Recent searches win whenever the term is shorter than 2 and
            // the list is non-empty, regardless of results or loading.
            if (!hasSearchTerm && uiState.recentSearches.isNotEmpty()) {
                RecentSearchesView(
                    uiState = uiState,
                    onEvent = onEvent,
                )
            } else if (uiState.searchResults.isEmpty() && !uiState.isLoading && uiState.isOffline && hasSearchTerm) {
                // Reached only when offline, not loading, the term has at least 2 characters and
                // there are no results.
                CenteredMessage(
                    text = stringResource(Strings.offlineNoResults),
                )
            } else if (uiState.searchResults.isEmpty() && !uiState.isLoading) {
                // Reached for empty results while not loading. This happens either with a short
                // term and no recent searches, or with a term of at least 2 characters while
                // online and nothing found.
                SearchEmptyView(
                    state = state,
                    onEvent = onEvent,
                )
            } else {
                // Also the branch taken while loading. For example, with term "abc", isLoading
                // true and no results, both earlier empty checks fail because they require
                // !isLoading. The list is then shown, with no banner or header, under the
                // indicator.
                SearchResultView(
                    uiState = uiState,
                    onEvent = onEvent,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Splits again on the same two-character threshold. Longer terms get the "no results" variants,
 * and shorter ones get a prompt to start searching.
 */
@Composable
fun SearchEmptyView(state: StateFlow<SearchState>, onEvent: (SearchAction) -> Unit) {
    val uiState by state.collectAsState()
    if (uiState.searchTerm.length >= 2) {
        SearchTermEmptyView(
            state = state,
            onEvent = onEvent,
        )
    } else {
        // The icon switches between the offline and search icons on isOffline alone.
        EmptyStateView(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(),
            iconRes = if (uiState.isOffline) {
                AppTheme.icons.offline
            } else {
                AppTheme.icons.search
            },
            title = when {
                // The offline title takes priority over every filter-specific title.
                uiState.isOffline -> {
                    stringResource(Strings.offlineEmptyTitle)
                }

                uiState.itemFilter == SearchEntity.ORGANIZATION -> {
                    stringResource(Strings.searchOrganizations)
                }

                uiState.itemFilter == SearchEntity.PERSON -> {
                    stringResource(Strings.searchPersons)
                }

                // DEAL uses the empty-deals title resource, while the other filters use their
                // search titles.
                uiState.itemFilter == SearchEntity.DEAL -> {
                    stringResource(Strings.emptyDealsTitle)
                }

                uiState.itemFilter == SearchEntity.LEAD -> {
                    stringResource(Strings.searchLeads)
                }

                uiState.itemFilter == SearchEntity.ACTIVITY -> {
                    stringResource(Strings.searchActivities)
                }

                uiState.itemFilter == SearchEntity.PROJECT -> {
                    stringResource(Strings.searchProjects)
                }

                else -> {
                    // Covers the null filter, meaning all entity types.
                    stringResource(Strings.emptySearchTitle)
                }
            },
            subtitle = if (uiState.isOffline) {
                stringResource(Strings.offlineEmptySubtitle)
            } else {
                null
            },
            description = if (uiState.isOffline && uiState.itemFilter == null) {
                stringResource(Strings.offlineAllTypesNote)
            } else {
                null
            },
        )
    }
}

/**
 * Empty state for a term of at least 2 characters. When not loading, it gives a filter-specific
 * "nothing found for term" message with a search-all button. While loading, it falls back to a
 * generic message with no button.
 */
@Composable
fun SearchTermEmptyView(state: StateFlow<SearchState>, onEvent: (SearchAction) -> Unit) {
    val uiState by state.collectAsState()
    if (!uiState.isLoading) {
        EmptyStateView(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(),
            iconRes = AppTheme.icons.noResults,
            title = when (uiState.itemFilter) {
                // Without a filter, the generic title is used, with the hint as subtitle below.
                null -> {
                    stringResource(Strings.noResults)
                }

                SearchEntity.DEAL -> {
                    stringResource(
                        Strings.noDealsFor,
                        uiState.searchTerm,
                    )
                }

                SearchEntity.PERSON -> {
                    stringResource(
                        Strings.noPersonsFor,
                        uiState.searchTerm,
                    )
                }

                SearchEntity.ORGANIZATION -> {
                    stringResource(
                        Strings.noOrganizationsFor,
                        uiState.searchTerm,
                    )
                }

                SearchEntity.LEAD -> {
                    stringResource(
                        Strings.noLeadsFor,
                        uiState.searchTerm,
                    )
                }

                SearchEntity.ACTIVITY -> {
                    stringResource(
                        Strings.noActivitiesFor,
                        uiState.searchTerm,
                    )
                }

                SearchEntity.PROJECT -> {
                    stringResource(
                        Strings.noProjectsFor,
                        uiState.searchTerm,
                    )
                }
            },
            subtitle = if (uiState.itemFilter == null) {
                stringResource(Strings.noResultsHint)
            } else {
                null
            },
            description = if (uiState.isOffline && uiState.itemFilter == null) {
                stringResource(Strings.offlineAllTypesNote)
            } else {
                null
            },
            buttonText = when {
                uiState.itemFilter == SearchEntity.ORGANIZATION -> {
                    stringResource(
                        Strings.searchAllOrganizationsFor,
                        uiState.searchTerm,
                    )
                }

                uiState.itemFilter == SearchEntity.PERSON -> {
                    stringResource(
                        Strings.searchAllPersonsFor,
                        uiState.searchTerm,
                    )
                }

                uiState.itemFilter == SearchEntity.DEAL -> {
                    stringResource(
                        Strings.searchAllDealsFor,
                        uiState.searchTerm,
                    )
                }

                uiState.itemFilter == SearchEntity.LEAD -> {
                    stringResource(
                        Strings.searchAllLeadsFor,
                        uiState.searchTerm,
                    )
                }

                uiState.itemFilter == SearchEntity.ACTIVITY -> {
                    stringResource(
                        Strings.searchAllActivitiesFor,
                        uiState.searchTerm,
                    )
                }

                uiState.itemFilter == SearchEntity.PROJECT -> {
                    stringResource(
                        Strings.searchAllProjectsFor,
                        uiState.searchTerm,
                    )
                }

                else -> {
                    null
                }
            },
            onButtonClick = { onEvent(SearchAction.SearchAllClicked) },
        )
    } else {
        // Loading variant: generic title and hint whatever the filter, the offline note under the
        // same rule as above, and no button text.
        EmptyStateView(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(),
            iconRes = AppTheme.icons.noResults,
            title = stringResource(Strings.noResults),
            subtitle = stringResource(Strings.noResultsHint),
            description = if (uiState.isOffline && uiState.itemFilter == null) {
                stringResource(Strings.offlineAllTypesNote)
            } else {
                null
            },
        )
    }

}

/**
 * Top bar wrapper that maps the active filter to a title resource and turns field edits, clearing
 * and back into SearchActions.
 */
@Composable
fun SearchToolbar(
    uiState: SearchState,
    onEvent: (SearchAction) -> Unit,
    focusRequester: FocusRequester,
) {
    // Keyboard controller of the current composition. It can be null, hence the safe call when
    // hiding.
    val keyboard = LocalSoftwareKeyboardController.current
    SearchTopBar(
        title = when (uiState.itemFilter) {
            // Any other filter value, including null, falls through to the generic search hint.
            SearchEntity.DEAL -> Strings.searchDeals
            SearchEntity.PERSON -> Strings.searchPersons
            SearchEntity.ORGANIZATION -> Strings.searchOrganizations
            SearchEntity.LEAD -> Strings.searchLeads
            SearchEntity.ACTIVITY -> Strings.searchActivities
            SearchEntity.PROJECT -> Strings.searchProjects
            else -> Strings.searchHint
        },
        searchValue = uiState.searchTerm,
        onSearchValueChange = { onEvent(SearchAction.SearchChanged(it)) },
        onSearchCancel = { onEvent(SearchAction.ClearSearch) },
        onSearchBack = {
            keyboard?.hide()
            onEvent(SearchAction.BackClick)
        },
        focusRequester = focusRequester,
        trailingContent = {
            AnimatedVisibility(
                visible = uiState.filtersEnabled,
                enter = expandVertically(),
                exit = shrinkVertically(),
            ) {
                // The filter row expands and shrinks vertically as filtersEnabled changes, rather
                // than appearing instantly.
                SearchFilterRow(
                    uiState = uiState,
                    onEvent = onEvent,
                )
            }
        },
    )
}

/**
 * One search row, shared by the recent and result lists. The current term is passed as the
 * highlight, and each callback is wrapped into a SearchAction carrying this item.
 */
@Composable
fun SearchListContent(
    item: SearchResult,
    uiState: SearchState,
    isRecent: Boolean,
    onEvent: (SearchAction) -> Unit,
) {
    SearchRowCView(
        item = item,
        highlight = uiState.searchTerm,
        onClick = {
            onEvent(
                SearchAction.SearchResultClicked(
                    item = item,
                    isRecent = isRecent
                )
            )
        },
        onPhoneClick = { onEvent(SearchAction.StartCallClicked(item)) },
        onCheckBoxClick = { item, isChecked ->
            onEvent(
                SearchAction.ActivityCheckBoxClicked(
                    item = item,
                    checked = isChecked
                )
            )
        },
        avatarName = uiState.profilePictureHelper?.getProfileImageUrl(item.person?.pictureId),
    )
}

/**
 * Lazy list of the results: at most one banner, then a header, then one row per result.
 */
@Composable
fun SearchResultView(
    uiState: SearchState,
    onEvent: (SearchAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val scrollState = rememberScrollState()
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .scrollable(scrollState, Orientation.Vertical)
            .background(
                color = AppTheme.colors.background,
            ),
    ) {
        // Banners are left out entirely while a search is loading.
        if (!uiState.isLoading && !uiState.isLoading) {
            // The first true branch wins. Offline shows the offline banner even when results are
            // also fuzzy, and if neither holds, no banner is added.
            when {
                uiState.isOffline -> item { OfflineBanner() }
                uiState.isFuzzy -> item { FuzzySearchWarning(uiState, onEvent) }
            }
        }
        // The header needs finished loading and at least one result.
        if (!uiState.isLoading && uiState.searchResults.isNotEmpty()) {
            item { SearchResultsHeader(uiState) }
        }
        // Rows are emitted whatever the loading flag, so the current contents of searchResults
        // stay listed under the indicator.
        items(uiState.searchResults.size) { index ->
            SearchListContent(
                item = uiState.searchResults[index],
                uiState = uiState,
                isRecent = false,
                onEvent = onEvent,
            )
        }
    }
}

/**
 * Shows the call sheet for the chosen contacts when the view model sets callerVisible, but only if
 * a cellular caller is available.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CallBottomSheet(navigator: AppNavigator, uiState: StateFlow<SearchState>, onEvent: (SearchAction) -> Unit) {
    val state by uiState.collectAsState()
    val sheetState = rememberModalBottomSheetState()
    val context = LocalContext.current
    // Copying the property into a local val lets the null check below smart-cast it, so it can be
    // passed as a non-null cellularCaller.
    val callMethod = state.cellularCaller

    callMethod ?: return // nothing to show without a call method

    if (state.callerVisible) {
        // Both ways of closing the sheet send DismissBottomSheet. The sheet stays composed until
        // the view model clears callerVisible.
        ModalBottomSheet(
            onDismissRequest = { onEvent(SearchAction.DismissBottomSheet) },
            sheetState = sheetState,
            shape = RectangleShape,
            containerColor = AppTheme.colors.surface,
            contentColor = AppTheme.colors.textPrimary,
            dragHandle = null,
        ) {
            // The callers list is rebuilt from the current Context on each recomposition.
            // onTriggerBottomSheet acts only on visible = false; a true value is ignored.
            CallMessageBottomSheet(
                contacts = state.contacts,
                navigator = navigator,
                callers = state.callers(context),
                cellularCaller = callMethod,
                onTriggerBottomSheet = { visible -> if (!visible) onEvent(SearchAction.DismissBottomSheet) },
            )
        }
    }
}
