/*
 * Renders a home section of quick-action counter tiles in a horizontally scrolling row. Each tile
 * shows a type-specific icon, an optional count label and an optional badge image.
 * QuickActionWidget collects the section's total count, starting from 0, and shows its title and
 * row only when the section has an action without a counter, or has counters and a nonzero total.
 * It passes each counter, with the shared onEvent callback, to NotificationCounter.
 * NotificationCounter collects its own count, may render nothing, and on click reports a
 * FocusAction.ItemTypeCountsChanged.
 */
package com.jalvolor.focus.presentation.compose.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvolor.focus.presentation.viewmodel.FocusAction
import app.home.HomeSection
import app.home.NotificationCounterType
import app.home.NotificationCounterUiModel
import app.theme.Icons
import app.resources3.ResourceIds
import theme2.ComposeTheme

@Composable
internal fun NotificationCounter(notificationCounter: NotificationCounterUiModel, onEvent: (FocusAction) -> Unit) {
    // The state holds 0 until the first emission, so with shouldShowIfNoNotification false the
    // tile stays hidden until a nonzero count arrives.
    val countState = notificationCounter.count.collectAsState(0)
    val modifier = if (countState.value != 0 || notificationCounter.shouldShowIfNoNotification) {
        Modifier
            .padding(horizontal = 4.dp)
            .clickable {
                // countState.value is read when the click happens, so the latest collected count
                // is reported; secondaryCount is always 0 and openDeals is always false here.
                onEvent.invoke(
                    FocusAction.ItemTypeCountsChanged(
                        type = notificationCounter.type,
                        count = countState.value,
                        secondaryCount = 0,
                        openDeals = false,
                    ),
                )
            }
    } else {
        // Returning early emits nothing, so a hidden tile takes no space in the row, not even its
        // horizontal padding.
        return
    }

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = ComposeTheme.colors.surfaceBackground,
        contentColor = ComposeTheme.colors.surfaceContent,
        shadowElevation = 8.dp,
    ) {
        val buttonSize = 56.dp
        Box(
            modifier = Modifier.size(buttonSize),
        ) {
            // isActive switches the icon tint and the count text colour together, so both always
            // agree.
            val titleTint = if (notificationCounter.isActive) {
                ComposeTheme.colors.iconActive
            } else {
                ComposeTheme.colors.iconInactive
            }
            val textColor = if (notificationCounter.isActive) {
                ComposeTheme.colors.textPrimary
            } else {
                ComposeTheme.colors.textSecondary
            }

            Row(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(getIconResId(notificationCounter)),
                    contentDescription = null,
                    tint = titleTint,
                )
                // Counts above 99 show the overflow label string instead of digits: 99 shows "99",
                // while 100 shows the label.
                val notificationCount = if (countState.value > 99) {
                    stringResource(ResourceIds.countOverflowLabel)
                } else {
                    countState.value.toString()
                }
                // A count of 0 or less shows only the icon, even when the tile is shown because of
                // shouldShowIfNoNotification.
                if (countState.value > 0) {
                    Text(
                        text = notificationCount,
                        modifier = Modifier.padding(start = 4.dp),
                        color = textColor,
                        style = ComposeTheme.typography.countLabel,
                    )
                }
            }

            // The badge is drawn on top of the icon row, offset 28dp from the start and 12dp from
            // the top inside the 56dp box. Types without a badge resource skip it.
            getTitleResId(notificationCounter)?.let {
                Image(
                    painter = painterResource(it),
                    contentDescription = null,
                    modifier = Modifier.padding(
                        start = 28.dp,
                        top = 12.dp,
                    ),
                )
            }
        }
    }
}

/**
 * Returns null for types without a badge. MENTION and EMAIL share one badge, and OVERDUE and SYNC
 * share another.
 */
private fun getTitleResId(notificationCounter: NotificationCounterUiModel) = when (notificationCounter.type) {
    NotificationCounterType.MENTION -> Icons.mentionEmailBadge
    NotificationCounterType.EMAIL -> Icons.mentionEmailBadge
    NotificationCounterType.LEADS -> null
    NotificationCounterType.NEARBY -> null
    NotificationCounterType.OVERDUE -> Icons.overdueSyncBadge
    NotificationCounterType.SYNC -> Icons.overdueSyncBadge
    NotificationCounterType.INSIGHTS -> null
}

/**
 * With no else branch, this when has to cover every type, so a new NotificationCounterType needs a
 * case here and in getTitleResId.
 */
private fun getIconResId(notificationCounter: NotificationCounterUiModel) = when (notificationCounter.type) {
    NotificationCounterType.MENTION -> Icons.mentionIcon
    NotificationCounterType.EMAIL -> Icons.emailIcon
    NotificationCounterType.LEADS -> Icons.leadsIcon
    NotificationCounterType.NEARBY -> Icons.nearbyIcon
    NotificationCounterType.OVERDUE -> Icons.overdueIcon
    NotificationCounterType.SYNC -> Icons.syncIcon
    NotificationCounterType.INSIGHTS -> Icons.insightsIcon
}

@Composable
internal fun QuickActionWidget(widget: HomeSection.Counters, onEvent: (FocusAction) -> Unit) {
    val counters = widget.counters
    val countState = widget.totalCount.collectAsState(0)
    val haveActionWithoutCounter = widget.haveActionWithoutCounter
    // && binds tighter than ||. For example, three counters with a total of 0 and
    // haveActionWithoutCounter false hide the whole section.
    if (haveActionWithoutCounter || counters.isNotEmpty() && countState.value != 0) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(ResourceIds.quickActionsTitle),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                color = ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.sectionTitle,
            )
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
            ) {
                // Fixed leading and trailing items wrap the counter tiles in the row.
                item(
                    content = QuickActionWidgetSingletons.spacerItemB,
                )
                // Tiles are built by index. A counter whose own count is zero can render nothing,
                // so the row may show fewer tiles than counters.size.
                items(counters.size) {
                    NotificationCounter(counters[it], onEvent)
                }
                item(
                    content = QuickActionWidgetSingletons.spacerItemA,
                )
            }
        }
    }
}
