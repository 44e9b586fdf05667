/*
 * Lays out one horizontal row on the theme's secondary surface, with an optional tinted icon
 * before a fixed archived label, both centred vertically.
 */
package common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * The full-width banner over an archived item's header: "Archived", after the archived icon when
 * [showIcon] is set.
 */
@Composable
fun ArchivedBanner(showIcon: Boolean, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so its size and offset wrap everything below. The
    // background is set before the padding, so the colour also fills the 16 dp sides and 8 dp top
    // and bottom; swapping them would leave that margin uncoloured.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.surfaceSecondary)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showIcon) {
            // The icon has no content description, so screen readers only announce the text. The
            // tint replaces the drawable's own colours with iconArchived.
            Image(
                painter = painterResource(R.drawable.ic_archived),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp),
                colorFilter = ColorFilter.tint(ComposeTheme.colors.iconArchived),
            )
        }
        // The label shows whether or not the icon does, so it alone names the state.
        Text(
            text = stringResource(R.string.archived),
            color = ComposeTheme.colors.contentSecondary,
            style = ComposeTheme.typography.body,
        )
    }
}
