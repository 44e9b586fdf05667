/*
 * Draws one clickable row for a Pipeline, made of an indented, single-line name and a trailing
 * checkmark. The name's colour is compared against selectedIds and the checkmark against
 * currentId, each by equality with item.id. A null selectedIds or currentId only matches an item
 * whose id is also null. Tapping anywhere on the row passes the item to onClick.
 */
package app.ui.list

import app.pipeline.Pipeline

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import theme2.ComposeTheme
import app.theme.Icons

@Composable
fun PipelineListItem(
    selectedIds: Long?,
    currentId: Long?,
    item: Pipeline,
    onClick: (Pipeline) -> Unit
) {
    // Modifier order matters. Padding comes after clickable and background, so the tap area and
    // the surface colour both cover the 16dp by 12dp padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(item) }
            .background(ComposeTheme.colors.surface)
            .padding(16.dp, 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Together with the row's 16dp start padding, this puts the name 32dp in from the
            // edge.
            Spacer(modifier = Modifier.width(16.dp))

            // The text colour follows selectedIds, while the checkmark follows
            // item.id == currentId. The two can mark different rows.
            Text(
                text = item.name,
                modifier = Modifier.weight(1f),
                color = if (item.id == selectedIds) ComposeTheme.colors.textSelected else ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.bodyM
            )
        }

        // An unchecked row tints the icon Transparent instead of removing it. The checkmark
        // therefore always takes up its space, and the name's width stays the same whether the row
        // is checked or not.
        Icon(
            painter = painterResource(Icons.checkmark),
            contentDescription = "",
            tint = if (item.id == currentId) ComposeTheme.colors.iconSelected else Color.Transparent
        )
    }
}
