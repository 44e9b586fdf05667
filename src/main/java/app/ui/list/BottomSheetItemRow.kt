/*
 * Draws one clickable, full-width bottom-sheet row with an optional leading icon, a one-line title
 * that fills the free width and an optional one-line trailing subtitle. The leading slot shows
 * either a theme-tinted vector or an untinted drawable from the same id. If the id is null, it
 * leaves a blank gap instead. A tap anywhere on the row calls onClick.
 */
package app.ui.list

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

@Composable
fun BottomSheetItemRow(
    @DrawableRes iconId: Int?,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tinted: Boolean = true,
    subtitle: String? = null
) {
    // Both icon branches share this start padding, so tinted and untinted icons sit at the same
    // offset.
    val hPad = 16.dp
    Row(
        modifier = modifier
            .heightIn(min = 48.dp)
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (iconId != null) {
            // When tinted is true, the id is loaded as a vector and recolored. When false,
            // painterResource keeps the drawable's own colors.
            if (tinted) {
                Icon(
                    imageVector = ImageVector.vectorResource(iconId),
                    contentDescription = "",
                    modifier = Modifier.padding(start = hPad, top = 12.dp, end = 8.dp, bottom = 12.dp),
                    tint = ComposeTheme.colors.icon
                )
            } else {
                Image(
                    painter = painterResource(iconId),
                    contentDescription = "",
                    modifier = Modifier.padding(start = hPad, top = 12.dp, end = 8.dp, bottom = 12.dp)
                )
            }
        } else {
            // The 48dp gap keeps the title aligned with icon rows whenever the icon is 24dp wide
            // (16 + 24 + 8).
            Spacer(modifier = Modifier.width(48.dp))
        }
        
        // Compose measures a weighted child after the unweighted subtitle, so the title only gets
        // the leftover width and is ellipsized.
        Text(
            text = text,
            modifier = Modifier
                .weight(1f),
            color = ComposeTheme.colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ComposeTheme.typography.bodyM
        )
        
        // Without a subtitle, the title runs to the row's end with no end padding.
        if (subtitle != null) {
            Text(
                text = subtitle,
                modifier = Modifier
                    .padding(end = 16.dp),
                color = ComposeTheme.colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.bodyM
            )
        }
    }
}
