/*
 * Draws a full-width block with an offline icon centered above an offline message. Both use the
 * theme's onAccent color over a background that defaults to textSecondary. The caller's modifier
 * comes first in the chain, so any size or padding it sets applies outside the background, the
 * full width and the inner 16dp by 12dp padding.
 */
package app.ui.list

import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import app.theme.Icons
import theme2.ComposeTheme

/**
 * Callers may pass another background color, but the icon and text keep the onAccent color either
 * way.
 */
@Composable
fun renderOfflineRow(modifier: Modifier = Modifier, color: Color = ComposeTheme.colors.textSecondary) {
    Column(
        modifier = modifier
            .background(color = color)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Column aligns children to the start, so the icon and the text each override that
        // with CenterHorizontally.
        Icon(
            painter = painterResource(Icons.ic_offline),
            contentDescription = "",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            tint = ComposeTheme.colors.onAccent
        )
        // The 4dp top padding separates the message from the icon above it.
        Text(
            text = stringResource(ResourceIds.offline_message),
            modifier = Modifier
                .padding(top = 4.dp)
                .align(Alignment.CenterHorizontally),
            color = ComposeTheme.colors.onAccent,
            style = ComposeTheme.typography.bodyM
        )
    }
}
