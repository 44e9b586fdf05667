/*
 * Renders the grouped activity list rows in Compose. ActivityRow dispatches on the list state:
 * header items become a titled cell showing their count, activity items become a swipeable
 * timeline row, and the Empty state becomes the offline footer. Click and done-toggle events go
 * back to the caller keyed by the activity's local id, while a swipe passes the activity itself.
 */
package com.jalvolor.activity.presentation.list

import app.activity5.Activity2 as Activity
import app.activity5.ActivityTypeModel
import android.text.Html
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cells.CellTitle
import com.jalvolor.base.presentation.utils.IconMapper
import com.jalvolor.models.ModelData
import app.ui.list.renderOfflineRow as OfflineRowItem
import app.ui.list.TimelineActivityItem
import me.saket.swipe.SwipeAction
import me.saket.swipe.SwipeableActionsBox
import app.resources3.ResourceIds
import androidx.compose.ui.res.stringResource
import theme2.ComposeTheme

@Composable
internal fun ActivityHeader(item: HeaderItem) {
    // Type codes 2 and 0 pick their own titles, and any other code, such as 1, falls back to the
    // default title.
    val title = when (item.type) {
        2 -> stringResource(ResourceIds.headerTypeTwoTitle)
        0 -> stringResource(ResourceIds.headerTypeZeroTitle)
        else -> stringResource(ResourceIds.headerDefaultTitle)
    }

    CellTitle(
        title = title,
        subTitleText = item.count.toString()
    )
}

@Composable
internal fun ActivityRow(
    item: ListUiState,
    showDivider: Boolean = false,
    onSwipe: (Activity) -> Unit = { /* no swipe handling */ },
    onClick: (Long) -> Unit = { /* no click handling */ },
    onChangeIsDone: (Long, Boolean) -> Unit = { _, _ -> /* no done change handling */ },
) {
    // This when is a statement, so a ListUiState subtype not listed here renders nothing instead
    // of failing to compile.
    when (item) {
        is HeaderItem -> ActivityHeader(item)
        is ActivityItem -> {
            // Binds this row's activity so the swipe box can take a callback with no arguments.
            val onSwipeClick = {
                onSwipe.invoke(item.activity)
            }
            SwipeableActivityRow(
                item = item,
                showDivider = showDivider,
                onSwipe = onSwipeClick,
                onClick = onClick,
                onChangeIsDone = onChangeIsDone
            )
        }

        is Empty -> ActivityFooter()
    }
}

@Composable
internal fun SwipeableActivityRow(
    item: ActivityItem,
    showDivider: Boolean,
    onSwipe: () -> Unit,
    onClick: (Long) -> Unit,
    onChangeIsDone: (Long, Boolean) -> Unit,
) {
    val activityIconResourceId =
        IconMapper.getImageResourceId(item.iconKey, item.type)

    val colors = ComposeTheme.colors

    // A swipe from the start edge fires onSwipe once it passes 100 dp. Before that threshold the
    // box shows the plain swipe-box background.
    SwipeableActionsBox(
        startActions = listOf(
            SwipeAction(
                onSwipe = onSwipe,
                icon = {},
                background = colors.swipeActionBackground,
            )
        ),
        swipeThreshold = 100.dp,
        backgroundUntilSwipeThreshold = colors.swipeBoxBackground,
    ) {
        // Note as plain text, with paragraph breaks collapsed into spaces
        val note = Html.fromHtml(item.note ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
            .replace(Regex("\\n\\n"), " ")
        Column(
            modifier = Modifier
                .background(colors.surface),
        ) {
            // The subtitle joins person, organization and the non-empty note with commas, and is
            // null when all three are missing. For example, person Ann, no organization and note
            // <p>Call</p> give "Ann, Call". Clicks and done toggles are dropped when the item has
            // no local id.
            TimelineActivityItem(
                color = item.localId ?: 0L,
                title = item.subject ?: "",
                startDate = item.formattedStartDateTime ?: "",
                startTime = null,
                endTime = null,
                iconRes = activityIconResourceId,
                subtitle = listOfNotNull(item.personName, item.organizationName, note.takeIf { it.isNotEmpty() })
                    .joinToString(", ").ifEmpty { null },
                checked = item.done,
                isOverdue = item.isOverdue,
                isDone = item.isDueToday,
                onCheckChange = { newDone -> item.localId?.let { onChangeIsDone(it, newDone) } },
                onClick = { item.localId?.let { onClick(it) } },
                modifier = Modifier,
                priority = item.priorityLabel
            )

            if (showDivider) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 56.dp),
                    thickness = 1.dp,
                    color = ComposeTheme.colors.divider
                )
            }
        }
    }
}

@Composable
internal fun ActivityFooter() {
    // The footer for the Empty state is the shared offline row.
    OfflineRowItem()
}

@Preview(showBackground = true)
@Composable
private fun ActivityRowPreview() {
    // Previews one activity row with a divider, stacked above the footer shown for Empty.
    Column {
        ActivityRow(
            item = ActivityItem(sampleActivity(), "Today", priorityLabel = null),
            showDivider = true
        )
        ActivityRow(
            item = Empty,
            showDivider = false
        )
    }

}

/**
 * The preview's sample activity is done and starts now, so the row shows it checked and never
 * overdue.
 */
private fun sampleActivity() = Activity(
    data = ModelData(1L, null, 0),
    isBusy = true,
    type = ActivityTypeModel(1, 1, "Meeting", "meeting", "", "meeting", true, true),
    isDone = true,
    activityStartInSeconds = System.currentTimeMillis() / 1000,
    note = "My note",
    subject = "Mega Deal",
)
