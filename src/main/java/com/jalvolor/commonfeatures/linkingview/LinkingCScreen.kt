/*
 * Shows a screen for picking an item to link: a search toolbar, a list of linked and recent or
 * matching results, an empty state, and an add button whose form depends on linkingItem ("person",
 * "org" or "lead/deal"). LinkingCScreen reads LinkingViewModel state, wires up navigation events
 * and the back press, and passes the state and one onEvent callback down to LinkingCContent. Every
 * child composable reports user actions only through that callback, as LinkingViewAction values.
 * New items created on other screens come back as a Long id, either through activity result
 * launchers or through navigation results on the nav controller. They are then sent on as
 * NewPerson, NewOrg, NewLead or NewDeal actions.
 */
package com.jalvolor.commonfeatures.linkingview

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.commonfeatures.search.getSearchRowData
import com.jalvolor.models.SearchResult
import com.jalvolor.uikit.compose.ObserveNavigationResult
import com.jalvolor.uikit.compose.OfflineBanner
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickActionParams
import com.jalvolor.uikit.compose.ui.JalvolorFab
import com.jalvolor.utils.capitalize
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import app.ui.toolbar.SearchToolbar
import strings.Strings
import icons.ComposeIcons
import router.args.OrganizationEditArgs
import router.args.PersonEditArgs
import router.args.BusinessCardScannerInitArgs
import router.args.BusinessCardScannerResultArgs
import theme2.ComposeTheme
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay

@Composable
fun LinkingCScreen(
    navigator: AppNavigator,
    viewModel: LinkingViewModel
) {
    // Recomposes the screen each time the view model publishes a new state.
    val uiState by viewModel.uiState.collectAsState()
    val events = viewModel.events

    // No launchers are handed to NavigationHandler; each create flow below registers its own
    // launcher or navigation result observer.
    NavigationHandler(
        composeNavigator = navigator,
        navigationEvent = events,
        resultLauncher = emptyMap()
    )

    // The system back press sends the same BackClick action as the toolbar's navigation icon, so
    // both ways out reach the view model the same way.
    BackHandler {
        viewModel.onEvent(LinkingViewAction.BackClick)
    }

    LinkingCContent(
        navigator = navigator,
        uiState = uiState,
        onEvent = {
            viewModel.onEvent(it)
        }
    )
}

@Composable
fun LinkingEmptyView(
    uiState: LinkingState,
) {
    // A term needs at least two characters to count as a search. For example, "a" still shows the
    // plain empty copy, while "ab" shows the no-results copy.
    val isSearching =  (uiState.searchTerm.length >= 2)

    // Each when below is checked from the top, so loading beats searching and searching beats the
    // item kind. For example, loading with the term "ab" shows the loading illustration and texts.
    EmptyViewComposable(
        modifier = Modifier.fillMaxHeight().fillMaxWidth(),
        iconRes = when {
            uiState.isLoading -> ComposeTheme.illustrations.loading
            isSearching -> ComposeTheme.illustrations.noResults
            else -> ComposeTheme.illustrations.empty
        },
        title = when {
            uiState.isLoading -> stringResource(Strings.TITLE_LOADING)
            isSearching -> stringResource(Strings.TITLE_SEARCH)
            else -> stringResource(Strings.TITLE)
        },
        subtitle = when {
            uiState.isLoading -> stringResource(Strings.SUBTITLE_LOADING)
            isSearching -> stringResource(Strings.SUBTITLE_SEARCH)
            // Item kinds are compared as exact string literals, and they must match the literals
            // checked in LinkingFab.
            uiState.linkingItem == "org" -> stringResource(Strings.SUBTITLE_ORG_EMPTY)
            uiState.linkingItem == "person" -> stringResource(Strings.SUBTITLE_PERSON_EMPTY)
            uiState.linkingItem == "lead/deal" -> stringResource(Strings.SUBTITLE_DEAL_EMPTY)
            else -> stringResource(Strings.SUBTITLE_LINK_EMPTY)
        },
        buttonText = when {
            // Unlike the subtitle, the button text ignores searching: with person or org and the
            // term "ab", the add text is still supplied. It is null for lead/deal and for any
            // other kind.
            uiState.isLoading -> stringResource(Strings.ACTION_LOADING)
            uiState.linkingItem == "person" -> stringResource(Strings.ACTION_ADD_PERSON)
            uiState.linkingItem == "org" -> stringResource(Strings.ACTION_ADD_ORG)
            else -> null
        }
    )
}
@Composable
fun LinkingFab(
    navigator: AppNavigator,
    uiState: LinkingState,
    onEvent: (LinkingViewAction) -> Unit
) {
    // Fills the screen and pins its content to the bottom centre, lifted above the navigation bar.
    // The kind checks exclude one another, so at most one button appears.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.navigationBars),
        contentAlignment = Alignment.BottomCenter
    ) {
        if (uiState.linkingItem == "person") {
            PersonBottomFab(
                navigator = navigator,
                onEvent = onEvent,
                modifier = Modifier.padding(16.dp)
            )
        }

        if (uiState.linkingItem == "org") {
            OrganizationBottomFab(
                navigator = navigator,
                onEvent = onEvent,
                modifier = Modifier.padding(16.dp)
            )
        }

        // The lead/deal button appears only if at least one of the two can be added. The sheet it
        // opens lists both and disables the one that is not allowed.
        if (uiState.linkingItem == "lead/deal" && (uiState.canAddDeal || uiState.canAddLead)) {
            LeadDealBottomFab(
                onEvent = onEvent,
                modifier = Modifier.padding(16.dp)
            )
        }
    }
}
@Composable
fun LinkingLazyColumn(
    paddingValues: PaddingValues,
    uiState: LinkingState,
    onEvent: (LinkingViewAction) -> Unit,
    modifier: Modifier = Modifier
) {

    // Lays out the linked section first, then the optional "recent" header, then every search
    // result.
    fun LazyListScope.buildLinkingList(
        uiState: LinkingState,
        onEvent: (LinkingViewAction) -> Unit
    ) {
        // Linked items are only listed while no search term is entered
        if (uiState.suggestedList.isNotEmpty() && uiState.searchTerm.isEmpty()) {
            // The header is only added when there is at least one linked item to put under it.
            item { LinkingSubtitle(Strings.SUBTITLE_LINKED) }

            // Items are addressed by index with no key, so row identity follows the position in
            // the list.
            items(uiState.suggestedList.size) {
                LinkingListContent(
                    item = uiState.suggestedList[it],
                    uiState = uiState,
                    onEvent = onEvent
                )
            }
        }

        // With no term, the same searchResults list is labelled as recent. Once a term is typed,
        // the header goes away and the list holds the matches.
        if (uiState.searchResults.isNotEmpty() && uiState.searchTerm.isEmpty()) {
            item { LinkingSubtitle(Strings.SUBTITLE_RECENT) }
        }

        items(uiState.searchResults.size) {
            LinkingListContent(
                item = uiState.searchResults[it],
                uiState = uiState,
                onEvent = onEvent
            )
        }
    }

    val scrollState = rememberScrollState()

    // The Scaffold padding keeps the first row below the toolbar. The ime insets pad the bottom
    // while the keyboard is open, so the last rows can still be reached.
    LazyColumn(
        modifier = modifier
            .padding(paddingValues)
            .fillMaxWidth()
            .scrollable(scrollState, Orientation.Vertical)
            .background(ComposeTheme.colors.background)
            .windowInsetsPadding(WindowInsets.ime)
    ) {
        buildLinkingList(uiState, onEvent)
    }
}
@Composable
fun LinkingListContent(
    item: SearchResult,
    uiState: LinkingState,
    onEvent: (LinkingViewAction) -> Unit
) {
    val searchTerm = uiState.searchTerm
    // Is null when the state has no profilePictureHelper.
    val profileImageUrl = uiState.profilePictureHelper?.getProfileImageUrl(item.person?.pictureId)
    val rowData = getSearchRowData(item, searchTerm, profileImageUrl)

    // When getSearchRowData returns null, the result still takes a lazy list slot but draws
    // nothing.
    if (rowData != null) {
        LinkingRowContent(
            data = rowData,
            onClick = { onEvent(LinkingViewAction.SearchResultClicked(item)) }
        )
    }
}
@Composable
fun LinkingSubtitle(
    text: Int,
) {
    // text is a string resource id; the resolved string is capitalized before it is shown.
    val subtitleText = stringResource(text).capitalize()

    Text(
        modifier = Modifier
            .padding(
                start = 12.dp,
                top = 12.dp,
                end = 50.dp,
                bottom = 12.dp,
            ),
        text = subtitleText,
        color = ComposeTheme.colors.textSecondary,
        style = ComposeTheme.typography.caption
    )
}
@Composable
fun OrganizationBottomFab(
    navigator: AppNavigator,
    onEvent: (LinkingViewAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Registered during composition so that onClick can launch it. Only a RESULT_OK with non-null
    // data sends an action, so a cancel does nothing.
    val orgLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // A result without the ORG_SQL_ID extra gives the default 0, so NewOrg(0) is
                    // sent.
                    val id = data.getLongExtra("ORG_SQL_ID", 0L)
                    onEvent(LinkingViewAction.NewOrg(id))
                }
            }
        }

    JalvolorFab(
        modifier = modifier
    ) {
        Row {
            IconButton(
                onClick = {
                    navigator.navigateToOrganizationEditForResult(
                        OrganizationEditArgs(openedFromContext = "organization linking"),
                        orgLauncher
                    )
                }
            ) {
                Icon(painter = painterResource(ComposeIcons.AddOrganization), contentDescription = null)
            }
        }
    }
}

@Composable
fun PersonBottomFab(
    navigator: AppNavigator,
    onEvent: (LinkingViewAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Follows the same pattern as the organization launcher, but reads PERSON_SQL_ID and sends
    // NewPerson. A missing extra gives 0.
    val addPersonLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val personId: Long = data.getLongExtra("PERSON_SQL_ID", 0L)
                    onEvent(LinkingViewAction.NewPerson(personId))
                }
            }
        }


    // Only observed when the navigator has a nav controller. A scanned card ends in the same
    // NewPerson action as a manual add, using the result's personLocalId.
    navigator.navController?.let {
        ObserveNavigationResult(it, "businessCardResult") { result: BusinessCardScannerResultArgs ->
            onEvent(LinkingViewAction.NewPerson(result.personLocalId))
        }
    }

    JalvolorFab(
        modifier = modifier
    ) {
        Row {
            IconButton(
                onClick = {
                    navigator.navigateToPersonEditForResult(
                        PersonEditArgs(openedFromContext = "person linking"),
                        addPersonLauncher
                    )
                }
            ) {
                Icon(painter = painterResource(ComposeIcons.AddPerson), contentDescription = null)
            }
            IconButton(
                onClick = {
                    navigator.navigateToBusinessCardScanner(
                        args = BusinessCardScannerInitArgs(
                            postResult = true,
                            openedFromContext = "person linking"
                        )
                    )
                }
            ) {
                Icon(painter = painterResource(ComposeIcons.BusinessCard), contentDescription = null)
            }
        }
    }
}
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuickActionSheet(
    uiState: LinkingState,
    navigator: AppNavigator,
    leadResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    onEvent: (LinkingViewAction) -> Unit
) {
    // Rebuilt on every recomposition from the current permission flags. Both actions stay visible:
    // with canAddDeal true and canAddLead false, the lead entry is listed but disabled.
    val items = listOf(
        QuickAction.AddDeal(
            QuickActionParams(
                title = Strings.BUTTON_LABEL_ADD_DEAL,
                icon = ComposeIcons.Deal,
                isBeta = false,
                isVisible = true,
                isEnabled = uiState.canAddDeal
            )
        ),
        QuickAction.AddLead(
            QuickActionParams(
                title = Strings.BUTTON_LABEL_ADD_LEAD,
                icon = ComposeIcons.Lead,
                isBeta = false,
                isVisible = true,
                isEnabled = uiState.canAddLead
            )
        ),
    )

    // The sheet is only in composition while showDealLeadAdd is true. Dismissing it sends
    // ShowDealLeadBottomSheet(false), and the state must change for the sheet to actually go away.
    JalvolorModalBottomSheet(
        sheetState = rememberModalBottomSheetState(),
        shape = RectangleShape,
        containerColor = ComposeTheme.colors.sheetBackground,
        contentColor = ComposeTheme.colors.textPrimary,
        onDismissRequest = {
            onEvent(LinkingViewAction.ShowDealLeadBottomSheet(visible = false))
        },
    ) {
        LazyColumn(modifier = Modifier.padding(vertical = 4.dp)) {
            // The lead launcher comes from LinkingCContent, so it stays registered after this
            // sheet leaves composition while the lead flow runs.
            items(items.size) { index ->
                val item = items[index]
                QuickActionItem(
                    item = item,
                    navigator = navigator,
                    leadLauncher = leadResultLauncher,
                    onEvent = onEvent
                )
            }
        }
    }
}
@Composable
fun LeadDealBottomFab(
    onEvent: (LinkingViewAction) -> Unit,
    modifier: Modifier = Modifier
) {
    JalvolorFab(
        modifier = modifier
    ) {
        Row {
            IconButton(
                onClick = {
                    onEvent(LinkingViewAction.ShowDealLeadBottomSheet(visible = true))
                }
            ) {
                Icon(painter = painterResource(ComposeIcons.Add), contentDescription = null)
            }
        }
    }
}

@Composable
fun LinkingCContent(
    navigator: AppNavigator,
    uiState: LinkingState,
    onEvent: (LinkingViewAction) -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Runs once, when the screen enters composition, and only if no term is set yet. It waits a
    // frame and then 100 ms so the toolbar field is attached before it takes focus and the
    // keyboard opens. A screen that comes back with a term keeps its focus as it was.
    LaunchedEffect(Unit) {
        if (uiState.searchTerm.isEmpty()) {
            awaitFrame()
            delay(100)
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    // Held at screen level rather than inside QuickActionSheet, and handed down to it. A RESULT_OK
    // with data sends NewLead with the LEAD_SQL_ID extra, or 0 if the extra is missing.
    val leadResultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val newLeadId = data.getLongExtra("LEAD_SQL_ID", 0L)
                onEvent(LinkingViewAction.NewLead(newLeadId))
            }
        }
    }

    navigator.navController?.let {
        // A new deal comes back as a Long navigation result under "DEAL_SQL_ID", not through a
        // launcher. It is only observed when the nav controller is not null.
        ObserveNavigationResult(it, "DEAL_SQL_ID") { dealId: Long ->
            onEvent(LinkingViewAction.NewDeal(dealId))
        }
    }

    Scaffold(
        topBar = {
            SearchToolbar(
                placeholder = Strings.TOOLBAR_TITLE,
                query = uiState.searchTerm,
                onQueryChange = { onEvent(LinkingViewAction.SearchChanged(it)) },
                onQueryClear = { onEvent(LinkingViewAction.ClearSearch) },
                onNavigationClick = {
                    keyboardController?.hide()
                    onEvent(LinkingViewAction.BackClick)
                },
                focusRequester = focusRequester,
            )
        },
        containerColor = ComposeTheme.colors.background,
    ) { paddingValues ->
        Box {
            if (uiState.showDealLeadAdd) {
                // Placed in the same Box as the list, and shown while the state asks for it.
                QuickActionSheet(
                    uiState = uiState,
                    navigator = navigator,
                    leadResultLauncher = leadResultLauncher,
                    onEvent = onEvent
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(ComposeTheme.colors.background)
            ) {
                if (uiState.isOffline) {
                    OfflineBanner(Modifier.fillMaxWidth())
                }

                // The empty view is only chosen when there are no search results and the device is
                // online. That means linked items alone never show while online, and offline with
                // no results still shows the list, not the empty view.
                if (uiState.searchResults.isEmpty() && !uiState.isOffline) {
                    LinkingEmptyView(uiState = uiState)
                } else {
                    LinkingLazyColumn(
                        paddingValues = paddingValues,
                        modifier = Modifier.weight(1f),
                        uiState = uiState,
                        onEvent = onEvent
                    )
                }
            }
            // Drawn last in the Box, so the button sits on top of the list.
            LinkingFab(navigator, uiState, onEvent)
        }
    }
}
