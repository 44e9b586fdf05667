/*
 * Builds the contacts list screen: a filter drawer that slides in from the right, a two-page pager
 * with a paged persons list and a paged organizations list, pull to refresh, empty states, a
 * create button and a call bottom sheet. The two-argument ContactsListCScreen owns the drawer,
 * sheet and pager state and passes pager pages to ContactsListContent. ContactsListContent builds
 * one three-argument ContactsListCScreen per page, and ContactsListScreenContent draws each page's
 * rows. Each page refreshes its paging data on resume, saves its top item's id on stop and scrolls
 * back to it after the refresh ends. Tapping call on a person row runs callPerson, which writes
 * personsState, the sheet type and isBottomSheetVisible on the view model; the outer screen reads
 * those to show the sheet.
 */
package com.jalvolor.contactslist.presentation

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import app.calling.CallerInterface
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.base.presentation.view.callsheet.CallMessageBottomSheet
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.ui.JalvolorFab
import com.jalvolor.uikit.util.observeAsEvent
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.models.organization.OrganizationBase as Contact
import app.models.organization.Organization
import app.models.organization.Person
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import router.args.OrganizationEditArgs
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import app.ui.list.renderOrganizationRow
import app.ui.list.PersonRow
import theme2.ComposeTheme

// Id of the first visible contact when the list was stopped, one per list
private var savedOrganizationId: Long? = null

/**
 * Kept at file level, so both values outlive recomposition and page disposal, and every list
 * instance in the process shares them. Each holds the id of the first visible item captured on
 * ON_STOP, and null means nothing to restore.
 */
private var savedPersonId: Long? = null

/**
 * Top-level screen. It keeps the drawer and pager state in sync with the view model and shows the
 * call sheet while isBottomSheetVisible is true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactsListCScreen(
    composeNavigator: AppNavigator,
    viewModel: ContactsListViewModel
) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val showBottomSheet by viewModel.isBottomSheetVisible.collectAsState()
    val scope = rememberCoroutineScope()

    // drawerEvents carries a boolean, where true opens the drawer and false closes it. Both calls
    // suspend while the drawer animates, so each runs in its own coroutine.
    viewModel.drawerEvents.observeAsEvent { isOpen ->
        if (isOpen) {
            scope.launchWithDefaultHandler {
                drawerState.open()
            }
        } else {
            scope.launchWithDefaultHandler {
                drawerState.close()
            }
        }
    }

    // While the drawer is open, Back only closes the drawer. The handler is disabled when the
    // drawer is closed, so Back then goes to whatever handles it next.
    BackHandler(enabled = drawerState.isOpen) {
        scope.launchWithDefaultHandler {
            drawerState.close()
        }
    }

    // skipPartiallyExpanded is false, but confirmValueChange rejects PartiallyExpanded. The sheet
    // therefore only moves between hidden and fully expanded.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false,
        confirmValueChange = { it != SheetValue.PartiallyExpanded }
    )
    val bottomSheetType by viewModel.bottomSheetType.collectAsState()
    // The order matches the pager pages: index 0 is the people tab and index 1 is the
    // organizations tab.
    val tabTitles = listOf(
        ResourceIds.tabPeople,
        ResourceIds.tabOrganizations
    )

    // The page count is fixed at 2. Page 0 is the persons list and page 1 is the organizations
    // list, as ContactsListContent chooses below.
    val pagerState = rememberPagerState(pageCount = { 2 })

    // snapshotFlow emits the current page once at start and again on each change. The view model
    // therefore learns the initial page and every swipe or tab switch.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            viewModel.onPageSelected(page)
        }
    }
    val context = LocalContext.current

    // The sheet is shown whenever the flag is true. Its body is drawn only when personsState holds
    // a person and bottomSheetType is CALL; otherwise the sheet opens empty. callPerson sets all
    // three.
    if (showBottomSheet) {
        JalvolorModalBottomSheet(
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = 8.dp,
                topEnd = 8.dp,
                bottomStart = 0.dp,
                bottomEnd = 0.dp
            ),
            onDismissRequest = {
                viewModel.isBottomSheetVisible.update { false }
            },
            content = {
                viewModel.personsState.value
                    ?.takeIf { bottomSheetType == CallSheetState.CALL }
                    ?.let {
                        // The organization actions fetched with the current context are passed as
                        // the callers list of the person's call sheet.
                        PersonCallMessageBottomSheet(
                            it,
                            composeNavigator,
                            viewModel,
                            viewModel.getOrganizationActions(context)
                        )
                    }
            }
        )
    }

    // The drawer opens from the right side
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // gesturesEnabled follows isOpen, so a swipe can close the drawer but never open it.
        // Opening happens only through drawerEvents.
        ModalNavigationDrawer(
            drawerContent = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // The drawer's content switches back to left-to-right, so only the drawer's
                    // placement is mirrored, not its filter layout.
                    ModalDrawerSheet {
                        ContactsListFilter(viewModel)
                    }
                }
            },
            drawerState = drawerState,
            gesturesEnabled = drawerState.isOpen
        ) {
            // The main content also goes back to left-to-right. Without this, the toolbar, tabs
            // and lists would be laid out right-to-left by the outer provider.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Column {
                    // The toolbar: search, the filter drawer's opener, the tabs and the applied filters.
                    ContactsListToolbar(composeNavigator, viewModel, tabTitles, pagerState)
                    ContactsListContent(
                        composeNavigator = composeNavigator,
                        viewModel = viewModel,
                        pagerState = pagerState
                    )
                }
            }
        }
    }
}

/**
 * Hosts the two list pages, applying only the horizontal navigation bar insets so the lists can
 * run under the bottom bar.
 */
@Composable
fun ContactsListContent(
    composeNavigator: AppNavigator,
    viewModel: ContactsListViewModel,
    pagerState: PagerState
) {
    // beyondViewportPageCount of 2 keeps the off-screen page composed. Both lists keep collecting,
    // keep their scroll state and keep their lifecycle observers while the other tab is shown.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxSize()
            .padding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal).asPaddingValues()),
        beyondViewportPageCount = 2
    ) { page ->
        if (page == 0) {
            // Passing isPersonView selects the three-argument overload below, not a recursive call
            // to the top-level screen.
            ContactsListCScreen(
                composeNavigator = composeNavigator,
                viewModel = viewModel,
                isPersonView = true
            )
        } else {
            ContactsListCScreen(
                composeNavigator = composeNavigator,
                viewModel = viewModel,
                isPersonView = false
            )
        }
    }
}

/**
 * One page's list. It picks the paging flow by isPersonView, derives the refresh flag and links
 * the lifecycle to the saved top-item ids. For example, if the top row on stop has id 42, resume
 * refreshes the list; when loading ends and id 42 is now at index 7, the list scrolls to index 7.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactsListCScreen(
    composeNavigator: AppNavigator,
    viewModel: ContactsListViewModel,
    isPersonView: Boolean
) {
    val lazyListState = rememberLazyListState()
    // collectAsLazyPagingItems turns the chosen flow into LazyPagingItems that the LazyColumn
    // reads by index.
    val lazyPagingItems = if (isPersonView) {
        viewModel.personsPagingFlow.collectAsLazyPagingItems()
    } else {
        viewModel.organizationsPagingFlow.collectAsLazyPagingItems()
    }
    // This is true only while the refresh load is in progress. Append and prepend loads do not
    // count, so the pull indicator and the empty states ignore them.
    val isRefreshing = lazyPagingItems.loadState.refresh is LoadState.Loading
    val pullRefreshState = rememberPullToRefreshState()
    val onRefresh = { lazyPagingItems.refresh() }

    // After a refresh, scroll back to the contact that was on top when the list was stopped
    LaunchedEffect(isRefreshing) {
        snapshotFlow { isRefreshing }.collect { refreshing ->
            if (!refreshing) {
                val savedId = if (isPersonView) savedPersonId else savedOrganizationId
                // itemSnapshotList holds null for placeholders that are not loaded yet, hence the
                // safe call. A saved contact that is not loaded yet gives -1, and no scroll
                // happens.
                val index = lazyPagingItems.itemSnapshotList.indexOfFirst { it?.id == savedId }
                // Checking savedId for null stops a null saved id from matching a loaded item
                // whose own id is null.
                if (savedId != null && index >= 0) {
                    lazyListState.scrollToItem(index)
                }
            }
        }
    }

    OnLifecycleEvent { _, event ->
        when (event) {
            // Every resume reloads the list from the start. A newly added lifecycle observer also
            // gets the events up to the current state, so this runs when the page is first
            // composed.
            Lifecycle.Event.ON_RESUME -> lazyPagingItems.refresh()
            Lifecycle.Event.ON_STOP -> {
                // peek reads the first visible item without triggering a load. It gives null for
                // an empty list, a placeholder or a trailing row, which clears the saved id.
                val topId = lazyListState.firstVisibleItemIndex.let { if (it < lazyPagingItems.itemCount) lazyPagingItems.peek(it)?.id else null }
                // Each page writes only its own file-level slot, so the two lists never overwrite
                // each other's position.
                if (isPersonView) {
                    savedPersonId = topId
                } else {
                    savedOrganizationId = topId
                }
            }
            else -> Unit
        }
    }

    // Drawing is delegated; this function only supplies the state built above.
    ContactsListScreenContent(
        composeNavigator = composeNavigator,
        viewModel = viewModel,
        pullRefreshState = pullRefreshState,
        onRefresh = onRefresh,
        listState = lazyListState,
        contactsFlow = lazyPagingItems,
        isRefreshing = isRefreshing,
        isPersonView = isPersonView
    )
}

/**
 * Draws one page: the rows, an offline banner, an append spinner, an empty state, the create
 * button and the pull indicator, stacked in a single Box. Later children are drawn on top.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactsListScreenContent(
    composeNavigator: AppNavigator,
    viewModel: ContactsListViewModel,
    pullRefreshState: PullToRefreshState,
    onRefresh: () -> Unit,
    listState: LazyListState,
    contactsFlow: LazyPagingItems<out Contact>,
    isRefreshing: Boolean,
    isPersonView: Boolean
) {
    // pullToRefresh gives the Box the pull gesture and calls onRefresh, which is
    // lazyPagingItems.refresh. The Box's last child draws the matching indicator.
    Box(
        modifier = Modifier
            .pullToRefresh(
                isRefreshing = isRefreshing,
                state = pullRefreshState,
                onRefresh = onRefresh
            )
            .fillMaxSize()
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            // Reading contactsFlow[index] also tells the pager which items are in view, so it can
            // load the next page. A null placeholder falls through to the else branch and draws
            // nothing.
            items(
                count = contactsFlow.itemCount,
                key = contactsFlow.itemKey { it.id ?: it.hashCode() },
                contentType = contactsFlow.itemContentType { it::class.simpleName }
            ) { index ->
                when (val contact = contactsFlow[index]) {
                    is Person -> PersonItem(contact, composeNavigator, viewModel)
                    is Organization -> OrganizationItem(contact, viewModel, composeNavigator)
                    else -> Unit
                }
            }
            // The offline banner follows the rows only when there are rows. An empty offline list
            // is handled by ContactsListEmpty instead.
            if (contactsFlow.itemCount != 0 && !viewModel.isConnected) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = stringResource(ResourceIds.noConnectionTitle))
                    }
                }
            }
            // The spinner appears only while more items are appended to a list that is not empty.
            // A first load is shown by the pull indicator instead.
            if (contactsFlow.loadState.append == LoadState.Loading && contactsFlow.itemCount > 0) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }
            // Leaves 80dp of blank space after the last row. The create button sits at the bottom
            // end of the same Box.
            item {
                Spacer(modifier = Modifier.height(80.dp))
            }
        }

        // Drawn above the LazyColumn in the same Box, so an empty state covers the empty list
        // area.
        ContactsListEmpty(contactsFlow.itemCount, isRefreshing, viewModel, isPersonView)

        // The button follows the view model's selectedPipeline, not this page's isPersonView, so
        // both pages show the same button. A type with no create permission shows none.
        val showPersonFab = viewModel.selectedPipeline.value == ContactsListType.PERSON && viewModel.canCreatePerson()
        val showOrganizationFab =
            viewModel.selectedPipeline.value == ContactsListType.ORGANIZATION && viewModel.canCreateOrganization()
        if (showPersonFab || showOrganizationFab) {
            CreateNewFab(
                composeNavigator = composeNavigator,
                viewModel = viewModel,
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.BottomEnd)
            )
        }

        // Declared last so it draws on top of the rows, the empty state and the button.
        PullToRefreshDefaults.Indicator(
            state = pullRefreshState,
            isRefreshing = isRefreshing,
            modifier = Modifier.align(Alignment.TopCenter),
            containerColor = ComposeTheme.colors.backgroundSecondary,
            color = ComposeTheme.colors.primary
        )
    }
}

/**
 * Shown only when the page has no items and no refresh is running. Checks run in order: offline
 * first, then the isSyncing case, which offers a button that calls clearFilters, then the
 * no-contacts view.
 */
@Composable
fun ContactsListEmpty(
    itemCount: Int,
    isRefreshing: Boolean,
    viewModel: ContactsListViewModel,
    isPersonView: Boolean
) {
    if (itemCount == 0 && !isRefreshing) {
        if (!viewModel.isConnected) {
            EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = ComposeTheme.images.noConnection,
                title = stringResource(ResourceIds.noConnectionTitle),
                description = stringResource(ResourceIds.noConnectionMessage),
                subtitle = stringResource(ResourceIds.noConnectionHint)
            )
        } else if (viewModel.isSyncing) {
            EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = ComposeTheme.images.noFilterResults,
                title = stringResource(ResourceIds.noFilterResultsTitle),
                description = stringResource(ResourceIds.noFilterResultsMessage),
                buttonText = stringResource(ResourceIds.clearFilters),
                onButtonClick = { viewModel.clearFilters() }
            )
        } else {
            EmptyViewComposable(
                modifier = Modifier.fillMaxSize(),
                iconRes = ComposeTheme.images.emptyList,
                title = stringResource(ResourceIds.noContactsTitle),
                description = stringResource(ResourceIds.noContactsMessage),
                subtitle = stringResource(ResourceIds.noContactsHint)
            )
        }
    }
}

/**
 * Holds the create actions for the selected pipeline. The import button is shown only for persons.
 */
@Composable
fun CreateNewFab(
    composeNavigator: AppNavigator,
    viewModel: ContactsListViewModel,
    modifier: Modifier = Modifier
) {
    JalvolorFab(modifier = modifier) {
        Row {
            // The person pipeline opens person creation. Any other pipeline opens the organization
            // editor with no organization id.
            IconButton(onClick = {
                if (viewModel.selectedPipeline.value == ContactsListType.PERSON) {
                    composeNavigator.navigateToPersonCreate("person list")
                } else {
                    composeNavigator.navigateToOrganizationEdit(OrganizationEditArgs(openedFromContext = "organization list"))
                }
            }) {
                Icon(imageVector = Icons.Default.Add, contentDescription = null)
            }
            if (viewModel.selectedPipeline.value == ContactsListType.PERSON) {
                IconButton(onClick = {
                    composeNavigator.navigateToImportContacts()
                }) {
                    Icon(imageVector = Icons.Default.Person, contentDescription = null)
                }
            }
        }
    }
}

/**
 * Sends this composable's lifecycle events to onEvent. rememberUpdatedState makes the observer
 * call the newest lambda without registering again, and the effect registers again only if the
 * lifecycle owner changes.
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
        // Removing the observer on dispose means a page that leaves composition stops getting
        // events.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}

@Composable
fun OrganizationItem(contact: Organization, viewModel: ContactsListViewModel, composeNavigator: AppNavigator) {
    val fields = viewModel.getOrganizationFields(contact)
    renderOrganizationRow(
        contact,
        fields,
        { organization ->
            organization.id?.let { organizationId ->
                composeNavigator.navigateToOrganizationDetails(
                    OrganizationDetailsArgs(
                        organizationLocalId = organizationId,
                        openedFromContext = "organization list"
                    )
                )
            }
        }
    )
}

/**
 * The call sheet's list starts with a header for the person, followed by the view model's call
 * options for that person.
 */
@Composable
fun PersonCallMessageBottomSheet(
    person: Person,
    navigator: AppNavigator,
    viewModel: ContactsListViewModel,
    callers: List<CallerInterface>
) {
    // toMutableList gives a list the header can be added to, and index 0 puts the header first.
    val callOptionsList = viewModel.getPersonCallOptions(person, LocalContext.current).toMutableList()
    callOptionsList.add(0, CallSheetItem.PersonHeader(person))
    val currentUserSettings = viewModel.getCurrentUserSettings()

    // Closing from inside the sheet writes isBottomSheetVisible, which the outer screen reads to
    // decide whether the sheet stays.
    CallMessageBottomSheet(
        contacts = callOptionsList,
        navigator = navigator,
        callers = callers,
        cellularCaller = currentUserSettings,
        onTriggerBottomSheet = { visible ->
            viewModel.isBottomSheetVisible.update { visible }
        }
    )
}

/**
 * Renders one person row. A tap opens the person's details only when a local id exists. The call
 * action goes to callPerson with the context read here, since callPerson is not a composable.
 */
@Composable
fun PersonItem(contact: Person, composeNavigator: AppNavigator, viewModel: ContactsListViewModel) {
    val context = LocalContext.current
    val fields = viewModel.getPersonFields(contact)
    PersonRow(
        contact,
        fields,
        { person ->
            person.id?.let { personId ->
                composeNavigator.navigateToPersonDetails(
                    PersonDetailsArgs(
                        personLocalId = personId,
                        openedFromContext = "person list"
                    )
                )
            }
        },
        { callPerson(context, it, composeNavigator, viewModel) },
        viewModel.getPersonDisplayName(contact)
    )
}

/**
 * Starts a call from a person row. personsState is set first so the sheet body has a person to
 * show. The sheet type and visibility are set only when showCallSheet returns true; on false,
 * personsState still keeps the new person.
 */
fun callPerson(
    context: Context,
    person: Person,
    navigator: AppNavigator,
    viewModel: ContactsListViewModel
) {
    viewModel.personsState.value = person
    if (viewModel.showCallSheet(viewModel.getPersonCallOptions(person, context), navigator)) {
        viewModel.setViewState(CallSheetState.CALL)
        viewModel.isBottomSheetVisible.update { true }
    }
}
