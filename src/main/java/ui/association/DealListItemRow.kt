/*
 * Draws one row of a record's deal links, with an optional divider below it. Both states depend
 * only on title. With a title, the row shows the deal and a link icon button. With null, it
 * becomes a "link deal" prompt in the link colour, and the whole row calls onLink.
 */
package ui.association

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.Icons
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * A deal linked to a record: its title (struck through when the deal is deleted) opens it, and the
 * link button acts on the link. Without a title the row offers linking a deal.
 */
@Composable
fun DealListItemRow(
    title: String?,
    isDeleted: Boolean = false,
    showDivider: Boolean = false,
    onClick: () -> Unit,
    onLink: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // heightIn(min = 48.dp) keeps the tap target at least 48 dp tall even for one short line.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clickable { if (title == null) onLink() else onClick() }
                .padding(start = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text the width the icon button leaves. One line with an
            // ellipsis keeps a long title from pushing the button out of the row.
            Text(
                text = title ?: stringResource(R.string.link_deal),
                modifier = Modifier.weight(1f),
                color = if (title == null) ComposeTheme.colors.link else ComposeTheme.colors.primaryText,
                textDecoration = if (isDeleted) TextDecoration.LineThrough else null,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // In the titled state the button calls onLink directly: tapping the icon acts on the
            // link, and tapping elsewhere opens the deal. Without a title the button is left out,
            // since the whole row already links.
            if (title != null) {
                IconButton(onClick = onLink) {
                    Icon(
                        painter = painterResource(Icons.LINK),
                        contentDescription = stringResource(R.string.link_deal),
                        tint = ComposeTheme.colors.icon,
                    )
                }
            }
        }
        // Off by default, so the caller decides which rows get a separator, for example every row
        // but the last.
        if (showDivider) {
            HorizontalDivider(color = ComposeTheme.colors.border)
        }
    }
}
