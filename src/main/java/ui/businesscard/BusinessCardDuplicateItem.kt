/*
 * Draws one tappable row for a duplicate suggestion, with an icon, a one-line title and, when
 * present, a one-line subtitle.
 */
package ui.businesscard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.jalvolor.models.Suggestion

import app.theme.Icons
import theme2.ComposeTheme

/**
 * The caller picks which of two icons to show and supplies the tap action; the row keeps no state
 * of its own.
 */
@Composable
fun DuplicateItemRow(
    item: Suggestion,
    isAlternateIcon: Boolean,
    onClick: () -> Unit
) {
    // Background and clickable come before padding, so both the color and the tap area cover the
    // 16dp inset as well as the content.
    Row(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
            .clickable { onClick() }
            .padding(16.dp)
            .fillMaxWidth(),
    ) {
        // Centered vertically so it lines up with the text column whether or not the subtitle
        // shows. The end padding separates it from the text.
        Icon(
            painter = painterResource(
                id = if (isAlternateIcon) Icons.alternateIcon else Icons.defaultIcon
            ),
            contentDescription = "",
            tint = ComposeTheme.colors.icon,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 16.dp),
        )

        Column {
            Text(
                text = item.getTitle(),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.bodyL,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // The spacer sits inside this check, so a missing or empty subtitle leaves no 8dp gap
            // under the title.
            if (!item.getSubTitle().isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                // A function result can't be smart-cast, so this second getSubTitle call needs the
                // elvis to yield a non-null String.
                Text(
                    text = item.getSubTitle() ?: "",
                    color = ComposeTheme.colors.textSecondary,
                    style = ComposeTheme.typography.bodyM,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}
