/*
 * Renders a tappable list row, at least 72dp tall, made of a people icon, one or two lines of text
 * and an optional count badge at the end. The icon is tinted green when count is exactly 1 and
 * blue for any other value, including the default 0. A text column takes all width left between
 * the icon and the trailing element, so the badge or spacer always sits at the right edge. When
 * count is above 1, a 72dp box shows the number; otherwise a 16dp spacer keeps the right margin.
 */
package customfield.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import theme2.ComposeTheme
import app.theme.Icons

/**
 * The caller's onClick runs for a tap anywhere in the row; count defaults to 0, which gives the
 * blue icon and no badge.
 */
@Composable
fun OrganizationPeopleFieldScreen(
    primary: String?,
    secondary: String?,
    onClick: () -> Unit,
    count: Int = 0
) {
    // The minimum height of 72dp also matches the badge box size, so a row with a badge stays 72dp
    // tall unless the text needs more.
    Row(
        modifier = Modifier
            .background(color = ComposeTheme.colors.background)
            .clickable(
                onClick = {
                    onClick()
                }
            )
            .defaultMinSize(minHeight = 72.dp)
    ) {

        Spacer(modifier = Modifier.width(16.dp))

        Box(
            modifier = Modifier
                .size(24.dp)
                .fillMaxHeight()
                .align(alignment = Alignment.CenterVertically)
        ) {
            // Example: count 1 gives accentGreen, while count 0 or count 4 both give accentBlue.
            Icon(
                painterResource(Icons.people),
                contentDescription = null,
                modifier = Modifier.align(alignment = Alignment.Center),
                tint = if (count == 1) {
                    ComposeTheme.colors.accentGreen
                } else {
                    ComposeTheme.colors.accentBlue
                })
        }

        Spacer(modifier = Modifier.width(16.dp))

        // With weight(1f, true) the column fills the remaining width, which pushes the trailing
        // badge or spacer to the end of the row.
        Column(
            modifier = Modifier
                .weight(1f, true)
                .padding(vertical = 16.dp)
                .align(alignment = Alignment.CenterVertically)
        ) {

            // Both texts are defined
            if (primary != null && secondary != null) {

                // The primary line has no line limit and can wrap; only the secondary line below
                // is cut to one line with an ellipsis.
                Text(
                    text = primary,
                    color = ComposeTheme.colors.onBackground,
                    style = ComposeTheme.typography.body
                )

                Text(
                    text = secondary,
                    color = ComposeTheme.colors.onSurface,
                    style = ComposeTheme.typography.bodyRegular,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // Only the primary text is defined
            } else if (primary != null && secondary == null) {

                // If primary is null, neither branch runs and the column shows no text, even when
                // secondary is set. With fill false, the text takes only the width it needs, up to
                // the available space, and is ellipsized to one line.
                Row {
                    Text(
                        modifier = Modifier.weight(1f, false),
                        text = primary,
                        style = ComposeTheme.typography.bodyRegular,
                        color = ComposeTheme.colors.onBackgroundVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }


            }
        }

        // Example: count 3 shows a box with "3"; count 1 or 0 falls to the 16dp spacer instead.
        if (count > 1) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .fillMaxHeight()
                    .align(alignment = Alignment.CenterVertically)
            ) {

                Text(
                    modifier = Modifier
                        .align(alignment = Alignment.Center),
                    text = count.toString(),
                    color = ComposeTheme.colors.onBackgroundVariant
                )

            }
        } else {
            Spacer(modifier = Modifier.width(16.dp))
        }
    }
}
