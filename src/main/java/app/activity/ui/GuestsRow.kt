/*
 * Renders a full-width guest row: an icon, then a one-line list of guest names that is cut off
 * with an ellipsis when too long, then a count when there are several guests, then a trailing
 * action icon when the row is not selected. Whether the row is selected and whether the list is
 * empty decide the colours. A tap anywhere on the row calls onClick.
 */
package app.activity.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvolor.R.drawable as DrawableIds
import app.activity5.Guest
import app.resources3.ResourceIds
import app.text.getNameFromEmail
import theme2.ComposeTheme

@Composable
fun GuestsRow(selected: Boolean, guests: List<Guest>, onClick: () -> Unit) {
    val separator = stringResource(ResourceIds.guests_separator)
    // An empty list shows the no-guests placeholder. Otherwise each guest contributes its name, or
    // a name taken from its email address when the name is null, joined with the localized
    // separator.
    val guestsText = when (guests.isEmpty()) {
        true -> stringResource(ResourceIds.no_guests)
        false -> guests.joinToString(separator = separator) { it.name ?: getNameFromEmail(it.emailAddress) }
    }

    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weighted so the inner row takes only the width left over by the count and action boxes,
        // which keeps those boxes visible while long guest text is ellipsized.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(DrawableIds.ic_guests),
                contentDescription = null,
                modifier = Modifier.padding(start = 16.dp).size(24.dp),
                tint = if (selected) ComposeTheme.colors.iconActive else ComposeTheme.colors.iconInactive
            )
            // With fill = false the text can be narrower than the inner row's leftover space
            // instead of always filling it.
            Text(
                text = guestsText,
                modifier = Modifier.weight(1f, fill = false).padding(start = 16.dp),
                color = when {
                    // The order matters: an unselected row is always disabled-coloured, even when
                    // it has no guests. The placeholder colour applies only to a selected, empty
                    // row.
                    !selected -> ComposeTheme.colors.textDisabled
                    guests.isEmpty() -> ComposeTheme.colors.textPlaceholder
                    else -> ComposeTheme.colors.textPrimary
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.body
            )
        }

        // Guest count is only shown when there is more than one guest
        if (guests.size > 1) {
            Box(
                modifier = Modifier.size(48.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = guests.size.toString(),
                    color = ComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.body
                )
            }
        }

        // A selected row has no trailing action icon.
        if (!selected) {
            Box(
                modifier = Modifier.size(48.dp).padding(end = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(DrawableIds.ic_row_action),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = ComposeTheme.colors.iconSecondary
                )
            }
        }
    }
}
