/*
 * Renders a full-width connection banner that expands in and shrinks out vertically: while OFFLINE
 * it shows icons, a message and the relative last-sync time, and just after coming ONLINE it shows
 * a brief success-colored message. The online bar's visibility depends on time. A check at
 * composition compares lastSyncTime with the clock, and a LaunchedEffect waits out the rest of the
 * window, then bumps a state counter so the check runs again and the bar hides. Both bars share
 * one background color and the caller's modifier.
 */
package app.ui.toolbar

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.relativedate.DateFormatter
import app.resources3.ResourceIds
import app.theme.Icons
import theme2.ComposeTheme
import java.util.Date
import kotlinx.coroutines.delay

@Composable
fun OfflineIndicator(
    state: ConnectionState,
    lastSyncTime: Long,
    dateFormatUtils: DateFormatter,
    modifier: Modifier = Modifier
) {
    // Both bars use this single color, so the offline bar gets textSecondary and the online bar
    // gets success.
    val bgColor: Color = when (state) {
        ConnectionState.ONLINE -> ComposeTheme.colors.success
        else -> ComposeTheme.colors.textSecondary
    }
    // Captured here because formatRelativeTime needs a Context, and LocalContext can only be read
    // during composition.
    val context: Context = LocalContext.current
    // The online bar is shown only while the last sync is less than 3 seconds old
    val expiryTick = remember { mutableStateOf(0) }
    // Reading expiryTick subscribes this composition to it, and the >= 0 test always holds for the
    // non-negative counter. Example: synced 1000 ms ago gives true; after the effect's 2000 ms
    // delay the tick forces a recomposition with 3000 ms elapsed, giving false.
    val justSynced: Boolean = expiryTick.value >= 0 && state == ConnectionState.ONLINE &&
        System.currentTimeMillis() - lastSyncTime < 3000
    // Keyed on state and lastSyncTime, so a new sync or a state change cancels the pending delay
    // and starts a fresh one; when remaining is zero or negative nothing is scheduled, since
    // justSynced is already false.
    LaunchedEffect(state, lastSyncTime) {
        val remaining = 3000 - (System.currentTimeMillis() - lastSyncTime)
        if (state == ConnectionState.ONLINE && remaining > 0) {
            delay(remaining)
            expiryTick.value++
        }
    }


    // Visible only inside the post-sync window; going offline hides it too, because justSynced
    // requires ONLINE.
    AnimatedVisibility(
        visible = justSynced,
        enter = expandVertically(),
        exit = shrinkVertically()
    ) {
        Row(
            modifier = modifier.background(bgColor)
                .height(32.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(ResourceIds.onlineMessage),
                modifier = Modifier.align(Alignment.CenterVertically)
                    .fillMaxWidth(),
                color = ComposeTheme.colors.onAccent,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.bodyS,
            )
        }
    }

    // Offline Indicator Bar Content
    AnimatedVisibility(
        visible = state == ConnectionState.OFFLINE,
        enter = expandVertically(),
        exit = shrinkVertically()
    ) {
        Row(
            modifier = modifier.background(bgColor)
                .height(32.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                painter = painterResource(Icons.offlineLeadingIcon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 8.dp),
                tint = ComposeTheme.colors.onAccent
            )
            // weight(1f) gives the message the leftover width, pushing the time and the trailing
            // icon to the end.
            Text(
                text = stringResource(ResourceIds.offlineMessage),
                color = ComposeTheme.colors.onAccent,
                modifier = Modifier.align(Alignment.CenterVertically).weight(1f),
                style = ComposeTheme.typography.bodyS
            )
            // The text is computed against the clock at each composition, so it changes only when
            // this recomposes.
            Text(
                text = dateFormatUtils.formatRelativeTime(context, 0, Date(lastSyncTime), System.currentTimeMillis()),
                color = ComposeTheme.colors.onAccent,
                modifier = Modifier.align(Alignment.CenterVertically).padding(start = 8.dp),
                style = ComposeTheme.typography.bodyS
            )
            Icon(
                painter = painterResource(Icons.offlineTrailingIcon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 8.dp),
                tint = ComposeTheme.colors.onAccent
            )
        }
    }
}
