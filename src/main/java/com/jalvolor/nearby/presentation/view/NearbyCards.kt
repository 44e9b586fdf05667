/*
 * Draws the bottom cards of the nearby map. NearbyCardList pages through the view model's markers
 * and passes page changes and scroll offsets to collectors, while the other composables show one
 * marker collapsed, expanded or as a list of the items at one place. The pager and the expanded
 * index are top-level, so every caller shares them and they outlive any one composition. Taps end
 * either in navigateToItem, which opens the details of a deal, person or organization, or in
 * NearbyCallSheet, which starts a call and then dismisses the sheet.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.models.organization.Organization
import app.models.organization.Person
import app.navigation.AppNavigator
import app.router.screen.Screen
import app.search.LocationSearchResult
import app.theme.Icons
import com.jalvolor.R
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.Deal
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel2
import kotlinx.coroutines.flow.distinctUntilChanged
import router.args.DealDetailsInitArgs
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import theme2.ComposeTheme

/**
 * This is the source string carried in every details args that navigateToItem builds.
 */
private const val OPENED_FROM = "nearby"

/** The pager of marker cards; set by [NearbyCardList], read when a marker is selected on the map. */
lateinit var pagerState: PagerState

/** The index of the card shown expanded, null when all are collapsed. */
val expandedIndex: MutableState<Int?> = mutableStateOf(null)

/** The cards of the markers found, one page each; paging selects the page's marker on the map. */
@Composable
fun NearbyCardList(composeNavigator: AppNavigator, viewModel: NearbyViewModel) {
    // The page count lambda reads markers.size, so the pager follows the marker list's length.
    // Because pagerState is top-level and reassigned here on every composition, reading it before
    // this first runs throws UninitializedPropertyAccessException.
    val markers = viewModel.organizationMarkers.value
    pagerState = rememberPagerState { markers.size }

    // Both effects are keyed on the remembered pager state, so they keep collecting across
    // recompositions. distinctUntilChanged lets the stage collector see a page only when it
    // differs from the last one.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.distinctUntilChanged().collect(StageIndexCollector(viewModel))
    }
    // No deduplication is applied here, so the offset collector receives a value for every change
    // of the fraction while the pager is dragged or settles.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPageOffsetFraction }.collect(ScrollOffsetCollector)
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // Later children of a Box draw on top, so the progress bar lies under the pager, and both
        // sit at the bottom centre.
        if (viewModel.loadingState.value) {
            MarkerProgressBar()
        }
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
            val marker = markers.getOrNull(page) ?: return@HorizontalPager
            // Only one card is expanded at a time. If page 2 is expanded, tapping page 2 sets null
            // and collapses it, while tapping page 3 expands page 3 instead.
            Card(
                colors = CardDefaults.cardColors(containerColor = ComposeTheme.colors.cardBackground),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp)
                    .clickable { expandedIndex.value = if (expandedIndex.value == page) null else page },
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    Column(modifier = Modifier.weight(1f)) {
                        // Exactly one of the two blocks is visible for each page, so a tap
                        // animates a swap between the collapsed content and the expanded body.
                        AnimatedVisibility(visible = expandedIndex.value != page) {
                            NearbyCardContent(composeNavigator, viewModel, marker).renderContent(this)
                        }
                        AnimatedVisibility(visible = expandedIndex.value == page) {
                            NearbyCardBody(composeNavigator, viewModel, marker).renderBody(this)
                        }
                    }
                    AnimatedVisibility(visible = true) {
                        DismissButtonContent(composeNavigator, marker).renderButton(this)
                    }
                }
            }
        }
    }
}

/** Shown when a search of the area ended with no results. */
@Composable
fun NothingFoundView(viewModel: NearbyViewModel) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // The whole card is the tap target, and a tap runs searchThisArea on the view model.
        Card(
            colors = CardDefaults.cardColors(containerColor = ComposeTheme.colors.cardBackground),
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
                .clickable { viewModel.searchThisArea() },
        ) {
            Text(
                text = stringResource(R.string.nearby_nothing_found),
                modifier = Modifier.padding(16.dp),
                color = ComposeTheme.colors.textSecondary,
                style = ComposeTheme.typography.body,
            )
        }
    }
}

/** A marker's collapsed card: its single item, or the list of the items at that place. */
@Composable
fun NearbyMultiCard(navigator: AppNavigator, viewModel: NearbyViewModel2, marker: LocationSearchResult) {
    // A marker with one item gets a single row and returns early. A marker with several items gets
    // a list capped at 240 dp high, so a long list scrolls inside the card.
    if (!marker.hasMultipleItems()) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // If items is empty the icon is left out, but the name and address are still shown.
            val item = marker.items.getOrNull(0)
            if (item != null) MultiListIcon(marker, item, viewModel)
            Column(modifier = Modifier.padding(start = 14.dp)) {
                Text(marker.getDisplayName(), style = ComposeTheme.typography.bodyL, color = ComposeTheme.colors.textPrimary)
                Text(marker.address, style = ComposeTheme.typography.body, color = ComposeTheme.colors.textSecondary)
            }
        }
        return
    }
    LazyColumn(modifier = Modifier.heightIn(max = 240.dp)) {
        // A new NearbyMultiCardItem is made for each row, and it draws the row at the given index.
        items(marker.items.size) { index ->
            with(NearbyMultiCardItem(marker, navigator, viewModel)) { renderItem(index) }
        }
    }
}

/** A marker's expanded card: the deal's stage and address, or the person's or organization's address. */
@Composable
fun NearbyCardExpanded(navigator: AppNavigator, viewModel: NearbyViewModel, marker: LocationSearchResult) {
    // Keying on marker resets both values to null when the marker changes, so a previous marker's
    // value or stage is never shown. The LaunchedEffect restarts the load for the new marker.
    val dealValue = remember(marker) { mutableStateOf<String?>(null) }
    val dealStage = remember(marker) { mutableStateOf<Triple<Int, Int, Boolean>?>(null) }
    LaunchedEffect(marker) { launchRefreshDealState(marker, dealValue, viewModel, dealStage) }

    // A tap opens only the first item. Because clickable comes before padding in the chain, the
    // padded area is part of the tap target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { marker.items.getOrNull(0)?.let { navigateToItem(navigator, it) } }
            .padding(horizontal = 12.dp, vertical = 16.dp),
    ) {
        Text(marker.getDisplayName(), style = ComposeTheme.typography.bodyL, color = ComposeTheme.colors.textPrimary)
        // The Triple holds step, total and alert in that order. Nothing is drawn until the load
        // sets it.
        dealStage.value?.let { (step, total, alert) ->
            StageIndicatorComposable(totalSteps = total, currentStep = step, isSelected = alert)
        }
        // Once the load has set a deal value it replaces the address, and until then the address
        // shows.
        Text(
            dealValue.value ?: marker.address,
            style = ComposeTheme.typography.body,
            color = ComposeTheme.colors.textSecondary,
        )
    }
}

/** The bottom sheet of numbers to call for the chosen person; a tap calls with the first enabled caller. */
@Composable
fun NearbyCallSheet(
    composeNavigator: AppNavigator,
    items: List<CallSheetItem>,
    cellularCaller: CellularCaller,
    callers: List<CallerInterface>,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.surface),
    ) {
        // Only the two phone options carry a number; other kinds of item get null and so cannot be
        // tapped.
        items.forEach { item ->
            val phone = when (item) {
                is CallSheetItem.PhoneOption -> item.phone
                is CallSheetItem.PhoneCallOption -> item.phone
                else -> null
            }
            // A person header shows the person's name, and any other row shows its number.
            val label = when (item) {
                is CallSheetItem.PersonHeader -> item.person.name ?: ""
                else -> phone?.value ?: ""
            }
            // Rows with an empty label are skipped. This covers a header whose person has no name
            // and any item with neither a header nor a phone.
            if (label.isEmpty()) return@forEach
            Text(
                text = label,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = phone != null) {
                        val number = phone?.value ?: return@clickable
                        // The first caller whose canCall accepts the number wins, and
                        // cellularCaller is the fallback. For example, if A refuses and B accepts,
                        // B calls; if the list is empty or every caller refuses, the call is
                        // cellular.
                        val caller = callers.firstOrNull { it.canCall(context, number) } ?: cellularCaller
                        caller.startCall(context, number)
                        // The sheet is dismissed only after startCall has returned.
                        onDismiss()
                    }
                    .padding(16.dp),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.bodyL,
            )
        }
    }
}

/** The icon of one item in a marker's list: the item's kind. */
@Composable
internal fun MultiListIcon(searchResult: LocationSearchResult, item: Any, nearbyViewModel: NearbyViewModel2) {
    // Only people and organizations have their own icon, so a deal or any other item gets the
    // location icon.
    val icon = when (item) {
        is Person -> Icons.person
        is Organization -> Icons.organization
        else -> Icons.location
    }
    // indexOf gives -1 for a marker not in organizationMarkers. The icon is tinted as selected
    // only when the marker's position equals markerCount.
    val selected = nearbyViewModel.organizationMarkers.value.indexOf(searchResult) == nearbyViewModel.markerCount.value
    Icon(
        painter = painterResource(icon),
        contentDescription = "",
        tint = if (selected) ComposeTheme.colors.primary else ComposeTheme.colors.iconTint,
    )
}

/** The title of one item in a marker's list. */
@Composable
internal fun MultiListText(item: Any) {
    // Any type other than the three gives a null title, which is drawn as an empty text.
    val title = when (item) {
        is Deal -> item.title
        is Person -> item.name
        is Organization -> item.name
        else -> null
    }
    Text(title ?: "", style = ComposeTheme.typography.bodyL, color = ComposeTheme.colors.textPrimary)
}

/**
 * Only lost deals take the screen background. Every other item, including anything that is not a
 * deal, takes the card background.
 */
@Composable
internal fun getCardBackgroundColor(item: Any): Color =
    if (item is Deal && item.status == com.jalvolor.models.DealStatus.LOST) ComposeTheme.colors.background
    else ComposeTheme.colors.cardBackground

/** Opens the item's details: a deal, a person or an organization. */
internal fun navigateToItem(appNavigator: AppNavigator, item: Any) {
    // Items without a local id or id do nothing, as do types other than the three. People open
    // through navigateToDestination with a Screen, while deals and organizations use their own
    // navigator methods.
    when (item) {
        is Deal -> item.localId?.let { appNavigator.navigateToDealDetails(DealDetailsInitArgs(it, OPENED_FROM)) }
        is Person -> item.id?.let {
            appNavigator.navigateToDestination(Screen.PersonDetails(PersonDetailsArgs(it, OPENED_FROM)))
        }
        is Organization -> item.id?.let {
            appNavigator.navigateToOrganizationDetails(OrganizationDetailsArgs(it, OPENED_FROM))
        }
    }
}
