/*
 * Draws one row of the activity list filter screen in Compose. PdActivityFilterRow sends header
 * rows to FilterHeaderRow and all other rows to FilterRow. Both get the same selection flag and a
 * remembered click lambda that hands the row back to the caller's onClick. Header rows show a
 * section title and may add an "all" action line. Other rows show an icon or avatar depending on
 * their filter type, then a label, then a check icon when selected.
 */
package com.jalvolor.activity.presentation.list

import avatar.Avatar
import avatar.AvatarData
import avatar.AvatarSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import filter.ActivityListFilteredRow
import filter.ActivityListHeaderRow
import filter.ActivityListRow
import filter.ActivityListRowType
import icons.DrawableIds
import app.initials.Initials
import resources.ArrayResourceIds
import app.resources3.ResourceIds
import theme2.ComposeTheme
import com.jalvolor.base.presentation.utils.IconMapper

@Composable
fun FilterHeaderRow(isSelected: Boolean, filterRow: ActivityListHeaderRow, onClick: () -> Unit) {
    // Picks the title and action string resources for the section. Deactivated users get a null
    // action, so their header has no action line. Any section type not listed falls back to the
    // activity type pair.
    val (name, actionText) = when (filterRow.sectionType) {
        ActivityListRowType.ACTIVITY_TYPE -> ResourceIds.activityTypeHeader to ResourceIds.activityTypeAll
        ActivityListRowType.TIMELINE -> ResourceIds.timelineHeader to ResourceIds.timelineAll
        ActivityListRowType.TEAM -> ResourceIds.teamHeader to ResourceIds.teamAll
        ActivityListRowType.USER -> ResourceIds.userHeader to ResourceIds.userAll
        ActivityListRowType.USER_DEACTIVATED -> ResourceIds.deactivatedUserHeader to null
        ActivityListRowType.STATUS -> ResourceIds.statusHeader to ResourceIds.statusAll
        else -> ResourceIds.activityTypeHeader to ResourceIds.activityTypeAll
    }
    Column(modifier = Modifier) {
        // Every section except the timeline draws a divider above its title.
        if (filterRow.sectionType != ActivityListRowType.TIMELINE) {
            HorizontalDivider(color = ComposeTheme.colors.divider)
        }
        Text(
            text = stringResource(name),
            modifier = Modifier.padding(56.dp, 14.dp, 14.dp, 14.dp),
            color = ComposeTheme.colors.sectionHeaderText,
            style = ComposeTheme.typography.sectionHeader
        )
        // When there is no action text, the header is only a title with no clickable area, so
        // onClick is never reached for that section.
        if (actionText != null) {
            Row(
                modifier = Modifier
                    .height(48.dp)
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
                    .padding(start = 56.dp, end = 16.dp)
            ) {
                // The weight lets the label fill the row, which pushes the check icon to the end
                // edge.
                Text(
                    text = stringResource(actionText),
                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                    color = if (isSelected) ComposeTheme.colors.selectedText else ComposeTheme.colors.primaryText,
                    style = ComposeTheme.typography.body
                )
                if (isSelected) {
                    Icon(
                        painter = painterResource(DrawableIds.icSelected),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        tint = ComposeTheme.colors.selectedIcon
                    )
                }
            }
        }
    }
}

@Composable
fun FilterRow(isSelected: Boolean, filter: ActivityListRow, onClick: () -> Unit) {
    // User and activity type rows put an icon or avatar before the text, and that icon's own
    // padding provides the indent, so the text starts at 0 dp. Other rows use 56 dp, which lines
    // them up with the header title's start padding.
    val startPadding = when (filter.filterType) {
        ActivityListRowType.USER, ActivityListRowType.USER_DEACTIVATED, ActivityListRowType.ACTIVITY_TYPE -> 0.dp
        else -> 56.dp
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
    ) {
        // The icon is looked up through IconMapper from the row's filterIcon and filterId. It
        // takes the selected tint when the row is selected.
        if (filter.filterType == ActivityListRowType.ACTIVITY_TYPE) {
            Icon(
                painter = painterResource(IconMapper.getImageResourceId(filter.filterIcon, filter.filterId)),
                contentDescription = null,
                modifier = Modifier.padding(16.dp, 11.dp, 15.dp, 11.dp).align(Alignment.CenterVertically),
                tint = if (isSelected) ComposeTheme.colors.selectedIcon else ComposeTheme.colors.defaultIcon
            )
        }
        val context = LocalContext.current
        // Both active and deactivated user rows show a 24 avatar built from filterIcon and
        // initials of filterName. Initials needs the current Context.
        if (filter.filterType == ActivityListRowType.USER || filter.filterType == ActivityListRowType.USER_DEACTIVATED) {
            Avatar(
                data = AvatarData(filter.filterIcon, Initials.nameInitials(filter.filterName, context), AvatarSize.Avatar24),
                modifier = Modifier.padding(16.dp, 11.dp, 15.dp, 11.dp).align(Alignment.CenterVertically)
            )
        }
        val filterName = when (filter.filterType) {
            ActivityListRowType.TIMELINE -> {
                val timeLabelsArray = stringArrayResource(ArrayResourceIds.timelineLabels)
                // filterId is read as an index into the timeline labels, so "2" shows the third
                // label and a null id shows the first. The id must be numeric and inside the
                // array's range.
                val index = filter.filterId?.toInt() ?: 0
                timeLabelsArray[index]
            }
            ActivityListRowType.STATUS -> {
                // Only the exact string "true" picks the true label. Any other id, including null,
                // shows the false label.
                if (filter.filterId == "true") {
                    stringResource(ResourceIds.statusTrue)
                } else {
                    stringResource(ResourceIds.statusFalse)
                }
            }
            else -> filter.filterName
        }
        // Start padding depends on the filter type, as set above. The weight keeps the check icon
        // at the row's end.
        Text(
            text = filterName,
            modifier = Modifier.padding(startPadding, 14.dp, 16.dp, 14.dp).align(Alignment.CenterVertically).weight(1f),
            color = if (isSelected) ComposeTheme.colors.selectedText else ComposeTheme.colors.primaryText,
            style = ComposeTheme.typography.body
        )
        if (isSelected) {
            Icon(
                painter = painterResource(DrawableIds.icSelected),
                contentDescription = null,
                modifier = Modifier.padding(end = 16.dp).align(Alignment.CenterVertically),
                tint = ComposeTheme.colors.selectedIcon
            )
        }
    }
}

@Composable
fun PdActivityFilterRow(
    item: ActivityListFilteredRow,
    onClick: (ActivityListRow) -> Unit
) {
    val filter = item.filterRow
    val isSelected = item.isSelected


    // The is check smart-casts filter to ActivityListHeaderRow for the header branch.
    if (filter is ActivityListHeaderRow) {


        // The lambda is remembered with filter and onClick as keys, so each recomposition reuses
        // the same instance until one of them changes.
        val onClickHeaderRow = remember(filter, onClick) { { onClick(filter) } }

        FilterHeaderRow(
            isSelected = isSelected,
            filterRow = filter,
            onClick = onClickHeaderRow)
    } else {

        val onClickRow = remember(filter, onClick) { { onClick(filter) } }

        FilterRow(isSelected = isSelected,
            filter = filter,
            onClick = onClickRow)
    }
}
