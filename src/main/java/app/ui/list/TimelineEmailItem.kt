/*
 * Renders one tappable timeline row for an email. A leading subject icon sits beside a weighted
 * text column with three one-line texts: title, a "from ▸ to" line and a summary. When `showIcon`
 * is set, an accent-tinted trailing icon is added, aligned to the top of the row.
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
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme
import app.theme.Icons

@Composable
fun TimelineEmailItem(
    titleTest: String,
    summaryText: String,
    from: String?,
    to: String?,
    showIcon: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's `modifier` comes first in the chain, and `fillMaxWidth` and the click handler
    // are added after it. The whole surface triggers `onClick`.
    Surface(
        modifier =
        modifier
            .fillMaxWidth()
            .clickable { onClick() },
        color = ComposeTheme.colors.background
    ) {
        // The row pads start, top and bottom only. The end gap comes from the trailing icon's own
        // padding, so when `showIcon` is false the text column reaches the surface edge.
        Row(
            modifier =
            Modifier.padding(
                start = 16.dp,
                top = 12.dp,
                bottom = 12.dp
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                ImageVector.vectorResource(Icons.subject),
                contentDescription = "",
                modifier =
                Modifier,
                tint = ComposeTheme.colors.icon
            )
            // The 16dp start padding separates the text from the leading icon. `weight(1f, true)`
            // makes the column fill the leftover width, which pushes the trailing icon to the far
            // end.
            Column(
                modifier =
                Modifier
                    .padding(16.dp, 0.dp, 0.dp, 0.dp)
                    .weight(1f, true)
            ) {
                Text(
                    text = titleTest,
                    color = ComposeTheme.colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = ComposeTheme.typography.titleM,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Null sides become empty strings, so the arrow always shows. For example, `from`
                // null and `to` "b" render " ▸ b".
                Text(
                    modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp),
                    // From To
                    text = from.orEmpty() + " ▸ " + to.orEmpty(),
                    color = ComposeTheme.colors.textPrimary,
                    style = ComposeTheme.typography.bodyM,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp),
                    text = summaryText,
                    color = ComposeTheme.colors.textSecondary,
                    style = ComposeTheme.typography.bodyM,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // This icon is aligned to the row's top instead of the centre, and its end padding
            // gives the row its right margin.
            if (showIcon) {
                Icon(
                    ImageVector.vectorResource(Icons.trailing),
                    contentDescription = "",
                    modifier =
                    Modifier
                        .align(Alignment.Top).padding(
                            end = 16.dp
                        ),
                    tint = ComposeTheme.colors.iconAccent
                )
            }
        }
    }
}
