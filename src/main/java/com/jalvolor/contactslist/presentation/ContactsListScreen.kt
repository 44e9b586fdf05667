/*
 * Shows a contacts screen with two paged lists, persons and organizations, inside a modal bottom
 * sheet and a filter drawer that opens from the right. The outer ContactsListScreen creates the
 * sheet, drawer, pager and tab state. ContactsListContent places a per-list ContactsListScreen
 * overload on each pager page. That overload collects a paging flow from the view model and hands
 * it to ContactsListScreenContent, which draws the list, empty states, create button and
 * pull-refresh indicator. A phone/message tap goes through onPhoneMessageClick, which either
 * navigates at once or stores the person in the view model and opens the sheet; the sheet then
 * reads that person back. The two file-level ids are written on resume and read after each refresh
 * to decide whether a list scrolls back to the top.
 */
@file:OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)

package com.jalvolor.contactslist.presentation

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DrawerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.ModalDrawer
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.rememberDrawerState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import com.jalvolor.base.presentation.view.EmptyState
import com.jalvolor.base.presentation.view.callsheet.CallMessageBottomSheet
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.uikit.compose.components.list.OrganizationListItem
import com.jalvolor.uikit.compose.components.list.PersonListItem
import theme2.ComposeTheme as AppTheme
import com.jalvolor.uikit.compose.ui.FloatingActionButton
import contacts.Contact
import contacts.Organization
import contacts.Person
import details.OrganizationDetailArgs
import details.PersonDetailArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.ComposeNavigator
import phonemessage.PhoneMessageArgs
import resources.R

// First contact of each list, remembered when the screen is resumed
private var lastPersonId: Long? = null
/**
 * Kept at file level instead of in composition state, so the value outlives the composable and is
 * shared by every instance of this screen in the process; writing it never triggers recomposition.
 */
private var lastOrganizationId: Long? = null

/**
 * Draws one organization row; a click opens the detail screen only when the organization has a
 * non-null id, and otherwise does nothing.
 */
@Composable
fun OrganizationItem(
    contact: Organization,
    viewModel: ContactsListViewModel,
    composeNavigator: ComposeNavigator,
) {
    // SideEffect runs after every successful composition of this row, so the view model is
    // notified again on each recomposition, not once per organization.
    SideEffect {
        viewModel.onOrganizationItemShown()
    }
    OrganizationListItem(
        organization = contact,
        onClick = { clickedOrganization ->
            clickedOrganization.id?.also { organizationId ->
                composeNavigator.openOrganizationDetail(
                    OrganizationDetailArgs(
                        organizationId = organizationId,
                        previousScreen = "organization list",
                    ),
                )
            }
        },
    )

}

/**
 * Draws one person row with a detail click (skipped when the id is null) and a phone/message
 * action routed through onPhoneMessageClick.
 */
@Composable
fun PersonItem(
    contact: Person,
    composeNavigator: ComposeNavigator,
    viewModel: ContactsListViewModel,
    coroutineScope: CoroutineScope,
    modalSheetState: ModalBottomSheetState
) {
    // As with organizations, this fires after every composition of the row, not once per person.
    SideEffect {
        viewModel.onPersonItemShown()
    }
    // Read here during composition because onPhoneMessageClick is a plain function called from a
    // click lambda, where LocalContext cannot be read.
    val context = LocalContext.current
    PersonListItem(
        contact = contact,
        onClick = { clickedContact ->
            clickedContact.id?.also { contactId ->
                composeNavigator.openPersonDetail(
                    PersonDetailArgs(
                        personId = contactId,
                        previousScreen = "person list",
                    ),
                )
            }
        },
        onPhoneMessageClick = { clickedContact ->
            onPhoneMessageClick(
                context = context,
                person = clickedContact,
                navigator = composeNavigator,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                modalSheetState = modalSheetState,
            )
        },
        hasPhoneOptions = viewModel.hasPhoneOptions(contact),
    )
}

/**
 * Chooses between navigating directly and opening the call sheet, based on how many options
 * callSheetItems returns: 1 option navigates at once with the first phone, while 0, 2 or more
 * options all take the sheet branch.
 */
fun onPhoneMessageClick(
    context: Context,
    person: Person,
    navigator: ComposeNavigator,
    viewModel: ContactsListViewModel,
    coroutineScope: CoroutineScope,
    modalSheetState: ModalBottomSheetState,
) {
    // Must come before the sheet is shown, because the sheet content in ContactsListScreen is
    // built from selectedPerson().value and renders nothing while it is null.
    viewModel.selectedPerson().value = person
    //todo use static list of phone and modify it.
    val callOptionList = viewModel.callSheetItems(person, context)
    if (callOptionList.size == 1) {
        navigator.openPhoneMessage(person.phones[0], PhoneMessageArgs(contact = person))
    } else {
        viewModel.setBottomSheetMode(BottomSheetMode.CALL)
        // show() is a suspending animation, so it runs in the composition-bound scope passed down
        // from ContactsListScreen and is cancelled if that composition leaves.
        coroutineScope.launch {
            modalSheetState.show()
        }
    }
}

/**
 * Builds the shared state holders (drawer, sheet, pager, coroutine scope) and the layout that
 * nests the sheet, the drawer, the tab row and the pager.
 */
@Composable
fun ContactsListScreen(
    composeNavigator: ComposeNavigator,
    viewModel: ContactsListViewModel,
) {
    // The view model's value only sets the initial drawer state; the remembered state keeps its
    // own value afterwards and is not reset when that value changes.
    val filterDrawer = rememberDrawerState(viewModel.filterDrawerValue().value)

    // Half-expanded is both skipped and rejected in confirmValueChange, so the sheet only moves
    // between Hidden and Expanded.
    val modalSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
    )

    // Collected as state so the sheet content recomposes when the mode changes.
    val bottomSheetMode by viewModel.bottomSheetMode().collectAsState()

    val coroutineScope: CoroutineScope = rememberCoroutineScope()

    // Tab order must match page indices: index 0 is persons and index 1 is organizations, the same
    // mapping ContactsListContent uses for isPersonView.
    val tabs = listOf(
        R.string.persons,
        R.string.organizations,
    )

    // Fixed at 2 to match the two tabs.
    val pagerState = rememberPagerState(pageCount = { 2 })

    // While the sheet is visible, back hides it instead of leaving the screen; when it is hidden
    // the handler is disabled and back reaches other handlers.
    BackHandler(enabled = modalSheetState.isVisible) {
        coroutineScope.launch {
            modalSheetState.hide()
        }
    }

    // snapshotFlow emits the current page first and then each distinct change, so the view model
    // also learns the starting page; keyed on pagerState, the collector runs for that state's
    // whole lifetime.
    LaunchedEffect(key1 = pagerState) {
        // Report the selected page to the view model
        snapshotFlow { pagerState.currentPage }.collect { page ->
            viewModel.onPageSelected(page)
        }

    }
    // The sheet body is empty unless a person is selected and the mode is CALL.
    ModalBottomSheetLayout(
        sheetContent = {
            viewModel.selectedPerson().value
                ?.takeIf { bottomSheetMode == BottomSheetMode.CALL }
                ?.let { person ->
                    PersonCallMessageBottomSheet(
                        person = person,
                        navigator = composeNavigator,
                        viewModel = viewModel,
                        coroutineScope = coroutineScope,
                        modalSheetState = modalSheetState,
                    )
                }
        },
        sheetState = modalSheetState,
        sheetShape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
    ) {
        // The drawer opens from the right, so the layout is flipped and its content set back to left-to-right
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            ModalDrawer(
                drawerState = filterDrawer,
                drawerContent = {
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        ContactsFilterDrawer(viewModel = viewModel, drawerState = filterDrawer)
                    }
                },
            ) {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    Column {
                        // Selection follows pagerState.currentPage, so swipes and tab taps stay in
                        // sync without separate tab state.
                        TabRow(selectedTabIndex = pagerState.currentPage) {
                            tabs.forEachIndexed { index, title ->
                                Tab(
                                    selected = pagerState.currentPage == index,
                                    onClick = {
                                        coroutineScope.launch {
                                            // The animated scroll changes currentPage, which the
                                            // LaunchedEffect above then reports to the view model.
                                            pagerState.animateScrollToPage(index)
                                        }
                                    },
                                    text = { Text(text = stringResource(title)) },
                                )
                            }
                        }
                        ContactsListContent(
                            composeNavigator = composeNavigator,
                            viewModel = viewModel,
                            coroutineScope = coroutineScope,
                            modalSheetState = modalSheetState,
                            pagerState = pagerState,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Hosts the two lists in a horizontal pager, with page 0 as persons and every other page as
 * organizations.
 */
@Composable
fun ContactsListContent(
    composeNavigator: ComposeNavigator,
    viewModel: ContactsListViewModel,
    coroutineScope: CoroutineScope,
    modalSheetState: ModalBottomSheetState,
    pagerState: PagerState,
) {
    // beyondBoundsPageCount of 2 with only two pages keeps both lists composed at once, so both
    // collect their flows and both register lifecycle observers.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth(),
        beyondBoundsPageCount = 2,
    ) { page ->
        if (page == 0) {
            // Passing coroutineScope, modalSheetState and isPersonView selects the per-list
            // overload below, not the outer screen.
            ContactsListScreen(
                composeNavigator = composeNavigator,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                modalSheetState = modalSheetState,
                isPersonView = true,
            )
        } else {
            ContactsListScreen(
                composeNavigator = composeNavigator,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                modalSheetState = modalSheetState,
                isPersonView = false,
            )
        }
    }
}

/**
 * Per-list screen: picks the person or organization flow, handles pull-to-refresh and the
 * scroll-to-top check, and refreshes on every resume.
 */
@Composable
fun ContactsListScreen(
    composeNavigator: ComposeNavigator,
    viewModel: ContactsListViewModel,
    coroutineScope: CoroutineScope,
    modalSheetState: ModalBottomSheetState,
    isPersonView: Boolean,
) {
    // Each page remembers its own list state, so the two lists scroll independently.
    val lazyListState = rememberLazyListState()

    // isPersonView is fixed for a given page, so the same flow is collected on every recomposition
    // of that page.
    val contactsFlow: LazyPagingItems<Contact> = if (isPersonView) {
        viewModel.personsFlow().collectAsLazyPagingItems()
    } else {
        viewModel.organizationsFlow().collectAsLazyPagingItems()
    }

    // Only the refresh state counts here; appending further pages does not show the pull
    // indicator.
    val refreshing: Boolean = contactsFlow.loadState.refresh is LoadState.Loading

    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing,
        onRefresh = { contactsFlow.refresh() },
    )

    // Keyed on refreshing, so the effect restarts each time the flag flips; snapshotFlow over this
    // captured Boolean emits just that one value, giving one check per change.
    LaunchedEffect(refreshing) {
        snapshotFlow { refreshing }.collect { isRefreshing ->
            // Scroll back to the top when the first contact changed after a refresh
            if (!isRefreshing && contactsFlow.itemCount > 0) {
                val lastFirstId = if (isPersonView) lastPersonId else lastOrganizationId
                // peek reads without triggering a page load; if nothing was remembered (null), any
                // non-null first id counts as changed and the list scrolls to item 0.
                if (contactsFlow.peek(0)?.id != lastFirstId) {
                    lazyListState.scrollToItem(0)
                }
            }
        }
    }

    // On resume the current first id is saved before refresh() replaces the data, so the check
    // above can spot a new head: first id 42 saved, refresh returns 57 → scroll to top; returns 42
    // → position kept.
    OnLifecycleEvent { owner, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // An empty list stores null.
                val currentId = if (contactsFlow.itemCount > 0) contactsFlow.peek(0)?.id else null
                if (isPersonView) {
                    lastPersonId = currentId
                } else {
                    lastOrganizationId = currentId
                }
                contactsFlow.refresh()
            }
            Lifecycle.Event.ON_STOP -> {
                // Both pages register their own observer, so a single stop can reach the view
                // model once per composed page.
                viewModel.onStop()
            }
            else -> {}
        }
    }

    ContactsListScreenContent(
        composeNavigator = composeNavigator,
        viewModel = viewModel,
        coroutineScope = coroutineScope,
        modalSheetState = modalSheetState,
        pullRefreshState = pullRefreshState,
        listState = lazyListState,
        contactsFlow = contactsFlow,
        isRefreshing = refreshing
    )
}

/**
 * Layers the list, empty state, create button and refresh indicator in one Box; later children
 * draw above earlier ones.
 */
@Composable
fun ContactsListScreenContent(
    composeNavigator: ComposeNavigator,
    viewModel: ContactsListViewModel,
    coroutineScope: CoroutineScope,
    modalSheetState: ModalBottomSheetState,
    pullRefreshState: PullRefreshState,
    listState: LazyListState,
    contactsFlow: LazyPagingItems<Contact>,
    isRefreshing: Boolean,
) {
    Box(
        modifier = Modifier
            .pullRefresh(pullRefreshState)
            .fillMaxWidth()
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
        ) {
            // Keys fall back to hashCode when the id is null, and contentType groups rows by class
            // so person and organization rows reuse only their own kind of composition; indexing
            // the items can trigger page loads, and null placeholders render nothing through the
            // else branch.
            items(
                count = contactsFlow.itemCount,
                key = contactsFlow.itemKey { it.id ?: it.hashCode() },
                contentType = contactsFlow.itemContentType { it::class },
            ) { index ->
                when (val contact = contactsFlow[index]) {
                    is Person -> PersonItem(
                        contact = contact,
                        composeNavigator = composeNavigator,
                        viewModel = viewModel,
                        coroutineScope = coroutineScope,
                        modalSheetState = modalSheetState,
                    )
                    is Organization -> OrganizationItem(
                        contact = contact,
                        viewModel = viewModel,
                        composeNavigator = composeNavigator,
                    )
                    else -> {}
                }
            }
            // The offline notice is appended after the rows only when rows exist; with zero rows,
            // ContactsListEmpty shows the full offline state instead.
            if (contactsFlow.itemCount != 0 && !viewModel.isConnected()) {
                item {
                    Text(
                        text = stringResource(R.string.contacts_list_no_connection_title),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                    )
                }
            }
            // The append spinner is shown only under existing rows, never on an empty list.
            if (contactsFlow.loadState.append == LoadState.Loading && contactsFlow.itemCount > 0) {
                item {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentWidth()
                            .padding(16.dp),
                    )
                }
            }
        }

        // Drawn over the empty LazyColumn; shows nothing when there are rows or a refresh is
        // running.
        ContactsListEmpty(
            contactsCount = contactsFlow.itemCount,
            isRefreshing = isRefreshing,
            viewModel = viewModel,
        )
        // Visibility follows the view model's selected tab, not this page's isPersonView, so both
        // pages make the same decision based on the current tab.
        val showPersonFab = viewModel.selectedTab().value == ContactsTab.PERSON && viewModel.canCreatePerson()
        val showOrganizationFab =
            viewModel.selectedTab().value == ContactsTab.ORGANIZATION && viewModel.canCreateOrganization()
        if (showPersonFab || showOrganizationFab) {
            CreateNewFab(
                composeNavigator = composeNavigator,
                viewModel = viewModel,
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.BottomEnd),
            )
        }
        // Placed last so the indicator draws on top of the list and the create button.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = AppTheme.colors.pullRefreshBackground,
            contentColor = AppTheme.colors.pullRefreshContent,
        )
    }

}


/**
 * Decides what an empty list shows, in priority order: the offline state, then a loading error
 * with retry, then the plain empty state; nothing is shown while refreshing or when rows exist.
 */
@Composable
fun ContactsListEmpty(
    contactsCount: Int,
    isRefreshing: Boolean,
    viewModel: ContactsListViewModel,
) {
    if (contactsCount == 0 && !isRefreshing) {
        when {
            //when not connected show "No Internet access" error
            !viewModel.isConnected() -> {
                EmptyState(
                    modifier = Modifier.fillMaxWidth(),
                    image = AppTheme.images.noConnection,
                    title = R.string.contacts_list_no_connection_title,
                    description = R.string.contacts_list_no_connection_description,
                    hint = R.string.contacts_list_no_connection_hint,
                )
            }
            // A loading error is only reached when connected, so offline always takes precedence
            // over an error.
            viewModel.hasLoadingError() -> {
                EmptyState(
                    modifier = Modifier.fillMaxWidth(),
                    image = AppTheme.images.error,
                    title = R.string.contacts_list_error_title,
                    description = R.string.contacts_list_error_description,
                    retryText = R.string.contacts_list_error_retry,
                    onRetry = {
                        viewModel.retry()
                    },
                )
            }
            else -> {
                // no contact for now
                EmptyState(
                    modifier = Modifier.fillMaxWidth(),
                    image = AppTheme.images.emptyContacts,
                    title = R.string.contacts_list_empty_title,
                    description = R.string.contacts_list_empty_description,
                    hint = R.string.contacts_list_empty_hint,
                )
            }
        }
    }
}

/**
 * Picks the destination at click time from the selected tab; any tab other than PERSON opens
 * organization creation.
 */
@Composable
fun CreateNewFab(
    composeNavigator: ComposeNavigator,
    viewModel: ContactsListViewModel,
    modifier: Modifier,
) {
    FloatingActionButton(
        modifier = modifier,
        onClick = {
            if (viewModel.selectedTab().value == ContactsTab.PERSON) {
                composeNavigator.openCreatePerson(previousScreen = "person list")
            } else {
                composeNavigator.openCreateOrganization(previousScreen = "organization list")
            }
        },
    ) {
        // contentDescription is null, so accessibility services get no label for this button.
        Icon(imageVector = Icons.Default.Add, contentDescription = null)
    }
}

/**
 * Builds the sheet items: the view model's call options copied into a new mutable list, with a
 * person header inserted at index 0.
 */
@Composable
fun PersonCallMessageBottomSheet(
    person: Person,
    navigator: ComposeNavigator,
    viewModel: ContactsListViewModel,
    coroutineScope: CoroutineScope,
    modalSheetState: ModalBottomSheetState,
) {
    val context = LocalContext.current
    //todo use static list of phone and modify it.
    val bottomSheetPhones = viewModel.callSheetItems(person, context).toMutableList()
    // Inserted first so the header sits above the call options; e.g. two phone options become
    // three items.
    bottomSheetPhones.add(0, CallSheetItem.CallSheetPersonItem(person))
    CallMessageBottomSheet(
        items = bottomSheetPhones,
        navigator = navigator,
        coroutineScope = coroutineScope,
        modalSheetState = modalSheetState,
    )
}

@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // Wrapping the callback lets the observer always call the latest lambda without being
    // re-registered on each recomposition.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // If `lifecycleOwner` changes, dispose and reset the effect
    DisposableEffect(lifecycleOwner.value) {
        // Captured once so onDispose removes the observer from the same lifecycle it was added to;
        // adding an observer to an already resumed lifecycle replays the events up to RESUMED, so
        // ON_RESUME reaches the callback right after registration.
        val lifecycle = lifecycleOwner.value.lifecycle

        // Create an observer that triggers our remembered callback
        // when the event occurs
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }

        // Add the observer to the lifecycle
        lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
