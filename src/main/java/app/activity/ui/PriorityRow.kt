/*
 * Renders a priority in Compose in three ways: a colored badge with icon and uppercase label, an
 * icon-only mark tinted by priority, and a full-width clickable row. PriorityRow looks up the
 * selected option and passes its label and color to PriorityBadge, or shows placeholder text when
 * nothing matches. PriorityDot is used on its own. Matching uses the exact strings "High",
 * "Medium" and "Low". Any other value gets no icon, and in the badge it also gets the
 * unknown-priority text.
 */
package app.activity.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.customfield2.CustomFieldOption
import app.resources3.ResourceIds
import app.theme.Icons
import theme2.ComposeTheme
import java.util.Locale

/**
 * The background comes from the color argument, separately from the priority label, so the two can
 * disagree. For example, priority "Low" with color "red" draws the low icon on a red background.
 */
@Composable
fun PriorityBadge(
    priority: String?,
    color: String?,
    modifier: Modifier = Modifier
) {
    // Any color string other than the three listed, including null, falls to Color.Unspecified.
    val priorityColor =
        when (color) {
            "yellow" -> Color(0xFFFAE021)
            "red" -> Color(0xFFD63033)
            "blue" -> Color(0xFF4164D4)
            else -> Color.Unspecified
        }

    // Only "Medium" switches to the warning text color. Every other value, null included, uses the
    // primary text color.
    val textColor =
        when (priority) {
            "High" -> ComposeTheme.colors.textPrimary
            "Medium" -> ComposeTheme.colors.textWarning
            "Low" -> ComposeTheme.colors.textPrimary
            else -> ComposeTheme.colors.textPrimary
        }
    val imageIcon =
        when (priority) {
            "High" -> Icons.priorityHigh
            "Medium" -> Icons.priorityMedium
            "Low" -> Icons.priorityLow
            else -> null
        }
    // A null or unrecognised priority resolves to the unknown-priority string resource.
    val textID =
        when (priority) {
            "High" -> ResourceIds.priorityHigh
            "Medium" -> ResourceIds.priorityMedium
            "Low" -> ResourceIds.priorityLow
            else -> ResourceIds.priorityUnknown
        }
    val title = stringResource(textID)
    // Locale.ROOT keeps the casing independent of the device locale. A non-null but unrecognised
    // priority still uppercases the unknown text, while null leaves it as written.
    val resolvedTitle = if (priority != null) title.uppercase(Locale.ROOT) else title
    val typography = if (priority != null) {
        ComposeTheme.typography.bodyS
    } else {
        ComposeTheme.typography.bodyS
    }
    Box(
        modifier =
            modifier
                .clip(RoundedCornerShape(2.dp))
                .background(priorityColor)
                .padding(horizontal = 4.dp, vertical = 3.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
        ) {
            // The icon box is 24dp in total, and its 2dp end padding sits inside that size,
            // spacing the icon from the label.
            imageIcon?.let {
                Icon(
                    painter = painterResource(it),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).padding(end = 2.dp),
                    tint = textColor
                )
            }
            // The label is capped at 200dp and one line, so long option labels end in an ellipsis
            // instead of widening the badge.
            Text(
                text = resolvedTitle,
                color = textColor,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .widthIn(max = 200.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = typography,
            )
        }
    }
}

/**
 * Unlike the badge, the tint is derived from the priority string itself. An unrecognised or null
 * priority leaves only an empty padded box.
 */
@Composable
fun PriorityDot(
    priority: String?,
    modifier: Modifier = Modifier
) {

    val priorityColor = when (priority) {
        "Low" -> Color(0xFF4164D4)
        "Medium" -> Color(0xFFFAE021)
        "High" -> Color(0xFFD63033)
        else -> Color.Unspecified
    }
    val imageIcon = when (priority) {
        "High" -> Icons.priorityHigh
        "Medium" -> Icons.priorityMedium
        "Low" -> Icons.priorityLow
        else -> null
    }

    Box(
        modifier = modifier
            .padding(horizontal = 2.dp, vertical = 3.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
        ) {
            imageIcon?.let {
                Icon(
                    painter = painterResource(it),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = priorityColor
                )
            }
        }
    }
}

@Composable
fun PriorityRow(
    priorityId: Int?,
    priorityOptions: List<CustomFieldOption>,
    onClick: () -> Unit
) {
    // The id is compared as a string, so priorityId 3 matches an option with id "3". A null
    // priorityId becomes the text "null", and with duplicate ids the first option wins.
    val priority = priorityOptions.firstOrNull { it.id == priorityId.toString() }

    // clickable is applied before padding, so the 8dp vertical padding is part of the touch area.
    Row(
        modifier =
            Modifier.fillMaxWidth().clickable { onClick() }.padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets this inner row take the remaining width of the outer row.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(Icons.priorityField),
                contentDescription = null,
                modifier =
                    Modifier.padding(start = 16.dp).size(24.dp),
                tint = ComposeTheme.colors.iconSecondary
            )
            // When no option matches, the elvis branch shows the placeholder text in the secondary
            // color instead of a badge.
            priority?.let {
                PriorityBadge(
                    priority = it.label,
                    color = it.color,
                    modifier =
                        Modifier.padding(start = 16.dp),
                )
            } ?: Text(
                text = stringResource(ResourceIds.priorityPlaceholder),
                modifier =
                    Modifier.align(Alignment.CenterVertically)
                        .padding(start = 16.dp),
                color = ComposeTheme.colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.bodyS,
            )
        }
    }
}
