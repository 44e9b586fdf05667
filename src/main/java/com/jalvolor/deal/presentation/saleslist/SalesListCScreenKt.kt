/*
 * Renders a pull-to-refresh, paged list of deals and leads split by section headers, with an empty
 * view when the list has no items. The view model's state flow supplies the paging flow, and row
 * clicks go back to it as SalesListClick events. Every row treats a non-null status as a deal and
 * a null status as a lead, and that choice drives its background, click event and icon. The
 * top-level helpers parse the next activity's date and the rotten time against Clock2's current
 * time to pick the colours and the trailing status icon.
 */
package com.jalvolor.deal.presentation.saleslist

import analytics3.CrashReporter
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import app.relativedate.DateFormatter
import resources.PluralIds
import app.resources3.ResourceIds
import app.dortelin.DealLeadResult
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.models.DealStatus
import core.datetime.Clock2
import app.theme.Icons
import theme2.ComposeTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import kotlinx.coroutines.flow.StateFlow
import java.text.ParseException
import java.util.Date

/**
 * Connects the view model's events to navigation and hands its state flow, event callback and the
 * caller's list state to SalesListContent.
 */
@Composable
fun SalesListCScreen(
    navigator: AppNavigator,
    viewModel: SalesListViewModel,
    lazyListState: LazyListState
) {
    NavigationHandler(navigator, viewModel.events, emptyMap())

    // The StateFlow itself is passed rather than its current value, so the flow is collected
    // inside SalesListContent.
    val uiState = viewModel.uiState

    SalesListContent(
        uiState = uiState,
        onEvent = viewModel::onEvent,
        lazyListState = lazyListState,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SalesListContent(
    uiState: StateFlow<SalesListState>,
    onEvent: (SalesListClick) -> Unit,
    lazyListState: LazyListState
) {

    // Recomposes on every new state, and the paging flow it carries is collected into lazy paging
    // items right below.
    val state by uiState.collectAsState()
    val items = state.pages.collectAsLazyPagingItems()
    // Only the refresh load state counts, so appending further pages never shows the pull
    // indicator.
    val isRefreshing = items.loadState.refresh is LoadState.Loading

    val pullRefreshState = rememberPullToRefreshState()

    // onRefresh restarts paging through items.refresh(), which sets the refresh state to Loading
    // and so keeps the indicator showing until that load ends.
    Box(
        modifier = Modifier
            .pullToRefresh(
                isRefreshing = isRefreshing,
                state = pullRefreshState,
                onRefresh = { items.refresh() }
            )
            .fillMaxSize(),
    ) {

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = lazyListState,
        ) {

            // This slot is always the list's first item but draws nothing once rows exist. Paging
            // reports 0 items before the first page arrives, so the empty view can also appear
            // during the first load.
            item {
                if (items.itemCount == 0) {
                    EmptyViewComposable(
                        type = EmptyView.EmptyViewType.SALES_LIST_EMPTY,
                        modifier = Modifier.fillMaxWidth(),
                        false,
                    )
                }
            }

            // LazyColumn needs unique keys, so the prefix and label together must differ for every
            // loaded row. itemKey gives null placeholders an index-based key.
            items(
                count = items.itemCount,
                key = items.itemKey { "SaleList_" + it.dealOrLeadPrefix() + it.label() },
            ) { index ->

                when (val item = items[index]) {
                    is SalesListItem.DealLeadTitleItem -> SalesTitle(item)
                    is SalesListItem.DealLeadItem -> SalesItem(item, onEvent)
                    null -> {
                        // Placeholder while the page is still loading
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(8.dp)
                        )
                    }
                }

            }

        }

        // Drawn after the LazyColumn inside the Box, so it sits above the list at the top centre.
        PullToRefreshDefaults.Indicator(
            state = pullRefreshState,
            isRefreshing = isRefreshing,
            modifier = Modifier
                .align(Alignment.TopCenter),
            containerColor = ComposeTheme.colors.background,
            color = ComposeTheme.colors.primary,
        )

    }
}

/**
 * Section header row with the tab's title on the left and a count plus the item's value on the
 * right.
 */
@Composable
fun SalesTitle(item: SalesListItem.DealLeadTitleItem) {
    // There is no else branch, so a new SalesListTab value needs its own entry here to keep this
    // when exhaustive.
    val titleResId = when (item.titleType) {
        SalesListTab.OPEN_DEALS -> ResourceIds.openDeals
        SalesListTab.WON_DEALS -> ResourceIds.wonDeals
        SalesListTab.LOST_DEALS -> ResourceIds.lostDeals
        SalesListTab.OPEN_LEADS -> ResourceIds.openLeads
        SalesListTab.ARCHIVED_DEALS -> ResourceIds.archivedDeals
        SalesListTab.ARCHIVED_LEADS -> ResourceIds.archivedLeads
    }
    // quantitySingle holds the deals plural and quantityMultiple the leads plural. The tab picks
    // between them, not the count.
    val quantitySingle = PluralIds.dealsCount
    val quantityMultiple = PluralIds.leadsCount

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
    ) {
        Text(
            text = stringResource(titleResId),
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            color = ComposeTheme.colors.textSecondary,
            style = ComposeTheme.typography.titleSmall,
        )
        // item.count is passed twice: once to choose the plural form and once as the number put
        // into the text.
        val singleCount = pluralStringResource(quantitySingle, item.count, item.count)
        val multipleCount = pluralStringResource(quantityMultiple, item.count, item.count)

        // For example, an OPEN_LEADS header with count 2 and value V reads as the leads plural for
        // 2, then " · ", then V.
        Text(
            text = when (item.titleType) {
                // Both plurals are resolved on every call. Only OPEN_LEADS and ARCHIVED_LEADS count
                // leads; every other tab uses the deals plural.
                SalesListTab.OPEN_LEADS, SalesListTab.ARCHIVED_LEADS -> multipleCount
                else -> singleCount
            } + " · " + item.value,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = ComposeTheme.colors.textSecondary,
            style = ComposeTheme.typography.bodySmall,
        )
    }
}

/**
 * One deal or lead row: a background tinted by status, a type icon, the title with an optional
 * archived mark, a subtitle and a trailing activity icon.
 */
@Composable
fun SalesItem(
    item: SalesListItem.DealLeadItem,
    onEvent: (SalesListClick) -> Unit,
) {
    // WON and LOST are checked first, so a won deal whose rotten time has passed still gets
    // wonBackground. Leads, which have a null status, never get the rotten background.
    val background = when {
        item.dealLeadResult.status == DealStatus.WON -> ComposeTheme.colors.wonBackground
        item.dealLeadResult.status == DealStatus.LOST -> ComposeTheme.colors.lostBackground
        item.dealLeadResult.status != null && isRottenDateTime(rottenDateTime = item.dealLeadResult.rottenTime) -> ComposeTheme.colors.rottenBackground
        else -> ComposeTheme.colors.background
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(background)
            .clickable {
                // Both events carry the same localId, and only the status decides whether it is
                // sent as a deal or a lead.
                when {
                    item.dealLeadResult.status != null -> {
                        onEvent(SalesListClick.DealClick(dealLocalId = item.dealLeadResult.localId))
                    }

                    else -> {
                        onEvent(SalesListClick.LeadClick(leadLocalId = item.dealLeadResult.localId))
                    }
                }
            }
            .padding(horizontal = 16.dp, vertical = 14.dp)

    ) {
        // Uses the same null-status test as the click handler, so the icon always matches the
        // event sent.
        Icon(
            painter = when {
                item.dealLeadResult.status != null -> painterResource(Icons.deal)
                else -> painterResource(Icons.lead)
            },
            contentDescription = null,
            tint = ComposeTheme.colors.primary,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 24.dp)
        )

        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            horizontalAlignment = Alignment.Start,
        ) {
            Row {
                // The archived mark comes before the title in the same row.
                if (item.dealLeadResult.isArchived) {
                    Icon(
                        painter = painterResource(id = Icons.archived),
                        tint = ComposeTheme.colors.primary,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 4.dp, end = 8.dp, bottom = 4.dp)
                            .align(Alignment.CenterVertically)
                    )
                }
                // A null title shows as an empty line instead of failing.
                Text(
                    text = item.dealLeadResult.title.orEmpty(),
                    color = ComposeTheme.colors.textPrimary,
                    style = ComposeTheme.typography.bodyBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
            Text(
                text = getSubtitleForDeal(item = item),
                color = ComposeTheme.colors.textSecondary,
                style = ComposeTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
            )
        }

        // The icon and the tint come from matching branch orders, so an unseen lead gets both
        // leadUnseen and a null tint.
        val iconResId = getStatusIconResId(item = item.dealLeadResult)
        val iconTint = getStatusIconTintForLead(item = item.dealLeadResult, item.dealLeadResult.isArchived)

        // A null tint adds no colour filter, so the image keeps its own colours.
        Image(
            painter = painterResource(id = iconResId),
            contentDescription = null,
            colorFilter = iconTint?.let { ColorFilter.tint(it) },
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 8.dp)
        )

    }
}

/**
 * Gives the default tint when there is no next date or it fails to parse. Otherwise it gives
 * primary when isTodayAndNotPast holds, activityOverdue when the time is at or before now, and
 * activityPlanned for a later time.
 */
@Composable
fun getNextActivityTint(item: DealLeadResult, isArchived: Boolean): Color {
    // Archived items get Color.Unspecified in place of the default icon colour.
    val defaultTint = when {
        isArchived -> Color.Unspecified
        else -> ComposeTheme.colors.iconDefault
    }

    // Activities without a time are compared at noon
    val dateTime = if (!item.nextDate.isNullOrEmpty()) {
        // The date and time are joined with a space before parsing. A ParseException is logged and
        // treated like a missing date.
        try {
            DateFormatter.utcDateTimeMinuteFormat.parse(
                item.nextDate + " " + if (!item.nextTime.isNullOrEmpty()) item.nextTime else "12:00"
            )
        } catch (e: ParseException) {
            CrashReporter.logError(e)
            null
        }
    } else {
        null
    }

    return when {
        dateTime == null -> defaultTint
        // This branch runs before the overdue check, and the flag tells the formatter whether the
        // time was filled in with noon.
        DateFormatter.isTodayAndNotPast(dateTime, item.nextTime.isNullOrEmpty()) -> ComposeTheme.colors.primary
        // compareTo returns a negative, zero or positive value, so "< 1" also counts an exact
        // match with now as overdue. One millisecond later returns 1 and falls through to planned.
        dateTime.compareTo(Date(Clock2.getInstance().currentTimeMillis())) < 1 -> ComposeTheme.colors.activityOverdue
        else -> ComposeTheme.colors.activityPlanned
    }
}

/**
 * Not composable, so it can run outside composition. It returns true only for a non-empty string
 * that parses and lies strictly before now. Null, empty or unparseable input gives false, and
 * parse errors are logged.
 */
fun isRottenDateTime(rottenDateTime: String?): Boolean {
    try {
        if (!rottenDateTime.isNullOrEmpty()) {
            val jsonParsedDate = DateFormatter.utcDateTimeFormat.parse(rottenDateTime)
            // before() is strict, so a rotten time equal to now is not rotten yet, unlike the
            // activity checks where equal counts as overdue.
            if (jsonParsedDate != null && jsonParsedDate.before(Date(Clock2.getInstance().currentTimeMillis()))) {
                return true
            }
        }
    } catch (e: ParseException) {
        CrashReporter.logError(e)
    }
    return false
}

/**
 * Builds "formatted value · person · organisation", dropping the parts that are missing.
 */
@Composable
private fun getSubtitleForDeal(item: SalesListItem.DealLeadItem): String {
    val dealName = item.dealLeadResult.personName
    val organizationName = item.dealLeadResult.orgName
    val formattedValue = item.formattedValue.orEmpty()
    var description = ""

    // A value of 0.0 is treated like null, so no value prefix is added.
    if (item.dealLeadResult.value != 0.0 && item.dealLeadResult.value != null) {
        description = "$formattedValue · "
    }

    // For example, with a zero value, person P and an empty organisation, the result is just "P".
    if (!dealName.isNullOrEmpty() && !organizationName.isNullOrEmpty()) {
        description += "$dealName · $organizationName"
    } else if (!dealName.isNullOrEmpty()) {
        description += dealName
    } else if (!organizationName.isNullOrEmpty()) {
        description += organizationName
    }

    return description
}

/**
 * Unseen leads take priority over the activity state. Any row without an activity shows
 * activityNone, and the rest defer to the next activity's date.
 */
private fun getStatusIconResId(item: DealLeadResult): Int {
    return when {
        !item.isSeen && item.status == null -> Icons.leadUnseen
        !item.hasActivity -> Icons.activityNone
        else -> getActivityIconResId(item)
    }
}

/**
 * Repeats getNextActivityTint's parsing and branch order, so a change to one should be made to
 * both to keep icon and tint in step. Today-not-past and future times share activityPlanned here.
 */
fun getActivityIconResId(item: DealLeadResult): Int {
    // Activities without a time are compared at noon
    val dateTime = if (!item.nextDate.isNullOrEmpty()) {
        try {
            DateFormatter.utcDateTimeMinuteFormat.parse(
                item.nextDate + " " + if (!item.nextTime.isNullOrEmpty()) item.nextTime else "12:00"
            )
        } catch (e: ParseException) {
            CrashReporter.logError(e)
            null
        }
    } else {
        null
    }

    return when {
        // A missing or unparseable date gives the same icon as a row with no activity.
        dateTime == null -> Icons.activityNone
        DateFormatter.isTodayAndNotPast(dateTime, item.nextTime.isNullOrEmpty()) -> Icons.activityPlanned
        dateTime.compareTo(Date(Clock2.getInstance().currentTimeMillis())) < 1 -> Icons.activityOverdue
        else -> Icons.activityPlanned
    }
}

/**
 * Called for every row, deals included, with branches in the same order as getStatusIconResId. For
 * rows with no activity it gives the same tint that getNextActivityTint uses as its default.
 */
@Composable
private fun getStatusIconTintForLead(item: DealLeadResult, isArchived: Boolean): Color? {
    return when {
        !item.isSeen && item.status == null -> null
        !item.hasActivity -> if (isArchived) Color.Unspecified else ComposeTheme.colors.iconDefault
        else -> getNextActivityTint(item, isArchived)
    }
}
