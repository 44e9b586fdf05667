/*
 * Renders a full-width warning banner with an icon and an optional title and message, and picks
 * which strings to show from one calendar-invite flag. CalendarInviteWarning only chooses resource
 * IDs, while ActivityWarning does all the layout and resolves them with stringResource.
 */
package com.jalvolor.uikit.util

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme
import app.theme.Icons
import app.resources3.ResourceIds

@Composable
internal fun ActivityWarning(
    @StringRes titleRes: Int? = null,
    @StringRes messageRes: Int? = null,
) {
    val theme = ComposeTheme
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(theme.colors.warningBackground)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Icon(
            painter = painterResource(Icons.warning),
            contentDescription = null,
            modifier = Modifier.padding(end = 16.dp).size(24.dp),
            tint = theme.colors.warningIcon
        )

        // The weight gives the text column the width left after the row padding, the 24 dp icon
        // and its 16 dp end padding, so long text wraps instead of pushing the icon out.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // A null ID skips the Text entirely, so a call with neither ID shows just the icon;
            // the title is cut to one line with an ellipsis, while the message below may wrap
            // freely.
            titleRes?.let {
                Text(
                    text = stringResource(titleRes),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
                    color = theme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = theme.typography.titleL
                )
            }

            messageRes?.let {
                Text(
                    text = stringResource(messageRes),
                    color = theme.colors.onSurface,
                    style = theme.typography.bodyM,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

@Composable
fun CalendarInviteWarning(display: Boolean) {
    when (display) {
        // When display is true, the title and message both appear; otherwise only the subtitle
        // string is shown, in the message slot with no title row.
        true -> ActivityWarning(
            titleRes = ResourceIds.calendarInviteTitle,
            messageRes = ResourceIds.calendarInviteMessage
        )

        else -> ActivityWarning(messageRes = ResourceIds.calendarInviteSubtitle)
    }
}
