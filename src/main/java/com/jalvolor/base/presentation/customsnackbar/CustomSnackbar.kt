/*
 * Shows a tappable snackbar card with an icon and text that fades in, gives a long-press haptic
 * pulse and hides itself after a fixed time. One LaunchedEffect drives the whole lifetime: it
 * shows the card, waits, hides it, then calls onSnackbarEnd. Taps anywhere on the card go to
 * onSnackbarTap.
 */
package com.jalvolor.base.presentation.customsnackbar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.theme.Icons
import kotlinx.coroutines.delay
import app.resources3.ResourceIds
import theme2.ComposeTheme

@Composable
fun CustomSnackbar(
    snackbarText: String,
    onSnackbarTap: () -> Unit,
    onSnackbarEnd: () -> Unit,
) {
    // Starts true so the card shows on the first composition; remember keeps the flag across
    // recompositions.
    var isVisible by remember { mutableStateOf(true) }
    val localHapticFeedback = LocalHapticFeedback.current

    // The Unit key runs this block once when the snackbar enters composition. A new snackbarText
    // on recomposition does not restart the timer.
    LaunchedEffect(Unit) {
        localHapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // Hide the snackbar after three seconds
        delay(3000)
        isVisible = false
        // Called right after the flag flips, so the fade-out may still be running when the caller
        // reacts.
        onSnackbarEnd()
    }

    // The fade-in waits 500 ms, so the card shows for about 2.5 s of the 3000 ms window before it
    // starts to fade out.
    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn(
            animationSpec = tween(delayMillis = 500)
        ),
        exit = fadeOut()
    ) {
        // Padding is applied before clickable, so the 8 dp side margins do not respond to taps.
        Card(
            modifier = Modifier
                .padding(start = 8.dp, end = 8.dp)
                .clickable { onSnackbarTap() },
            shape = RoundedCornerShape(4.dp),
            elevation = CardDefaults.cardElevation(4.dp)
        ) {
            // A fixed 64 dp height, so long text has to fit in that height.
            Row(
                modifier = Modifier
                    .height(64.dp)
                    .background(ComposeTheme.colors.snackbarBackground)
            ) {
                // weight(1f) makes this row take the card's free width. It has padding at the
                // start, top and bottom but none at the end.
                Row(
                    modifier = Modifier
                        .padding(start = 12.dp, top = 12.dp, bottom = 12.dp)
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(Icons.snackbarIcon),
                        contentDescription = stringResource(ResourceIds.snackbarIconDescription),
                        tint = ComposeTheme.colors.snackbarText,
                        modifier = Modifier
                            .size(22.dp, 19.dp)
                            .align(Alignment.CenterVertically)
                    )

                    Text(
                        text = snackbarText,
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .align(Alignment.CenterVertically),
                        style = ComposeTheme.typography.bodyM,
                        color = ComposeTheme.colors.snackbarText
                    )
                }
            }
        }
    }
}
