/*
 * Draws one timeline entry as a row: a leading icon, a text column with the title, a date and time
 * line and an optional subtitle, then an optional priority dot and a checkbox at the end. Row taps
 * go to onClick, and checkbox toggles go to onCheckChange. The checked value comes from the
 * caller. The date's status color depends on isOverdue, isDone and checked together.
 */
package app.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.activity.ui.PriorityDot
import app.resources3.ResourceIds
import com.jalvolor.uikit.compose.components.JalvolorCheckboxWithState
import theme2.ComposeTheme

@Composable
fun TimelineActivityItem(
    color: Long,
    title: String,
    startDate: String,
    startTime: String?,
    endTime: String?,
    iconRes: Int,
    subtitle: String?,
    checked: Boolean,
    isOverdue: Boolean,
    isDone: Boolean,
    onCheckChange: (Boolean) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    priority: String? = null // nullable priority
) {
    // The whole surface is clickable, with no enabled flag, so the row always responds to taps.
    Surface(
        color = ComposeTheme.colors.surface,
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
    ) {
        // Only start, top and bottom padding are set, so the trailing checkbox sits against the
        // row's end edge.
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is built with ImageVector.vectorResource, so iconRes must name a vector
            // drawable resource.
            Icon(
                imageVector = ImageVector.vectorResource(id = iconRes),
                contentDescription = "",
                tint = ComposeTheme.colors.icon
            )
            // weight(1f) gives the text column the width left between the icon and the trailing
            // items, so long text ends with an ellipsis instead of pushing the checkbox out.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = ComposeTheme.typography.bodyL,
                    color = ComposeTheme.colors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Overdue wins over done, and a checked item always uses the secondary color. For
                // example, isOverdue and isDone both true with checked false gives the negative
                // color, while checked true gives the secondary color.
                val textColor = when {
                    isOverdue && !checked -> ComposeTheme.colors.textNegative
                    isDone && !checked -> ComposeTheme.colors.textPositive
                    else -> ComposeTheme.colors.textSecondary
                }
                Text(
                    text = buildAnnotatedString {
                        // Only the date span gets the status color. Separators and times fall back
                        // to the Text's secondary color.
                        withStyle(
                            style = SpanStyle(color = textColor)
                        ) { append(startDate) }
                        // Each time that is present gets a separator before it. If startTime is
                        // null and endTime is "11:00", the line reads as the date, one separator,
                        // then "11:00".
                        if (startTime != null) {
                            append(stringResource(ResourceIds.separator))
                            append(startTime)
                        }
                        if (endTime != null) {
                            append(stringResource(ResourceIds.separator))
                            append(endTime)
                        }
                    },
                    style = ComposeTheme.typography.bodyS,
                    modifier = Modifier.padding(top = 4.dp),
                    color = ComposeTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // A null subtitle drops the third line entirely, including its top padding.
                subtitle?.let {
                    Text(
                        text = it,
                        style = ComposeTheme.typography.bodyS,
                        color = ComposeTheme.colors.textSecondary,
                        modifier = Modifier.padding(top = 4.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            // The dot is drawn only when priority is non-null, between the text column and the
            // checkbox.
            priority?.let { PriorityDot(it) }

            // In this row, the color parameter is used only as the checkbox's stateKey.
            JalvolorCheckboxWithState(
                checked = checked,
                onCheckedChange = onCheckChange,
                stateKey = color
            )
        }
    }
}
