/*
 * Draws a full-width, tappable list row with a bold title above a smaller subtitle, both colored
 * from the shared theme. The caller supplies the click handler and the enabled flag. When the row
 * is disabled it ignores taps, and both lines switch to the disabled text color.
 */
package app.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

@Composable
fun SimpleRowItem(
    title: AnnotatedString,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The caller's modifier comes first, then full width and click handling, so any size or
    // padding the caller sets wraps the clickable area. When enabled is false, taps are ignored
    // but the row stays laid out.
    Surface(
        color = ComposeTheme.colors.surface,
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = enabled) { onClick() }
    ) {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                ),
            horizontalAlignment = Alignment.Start
        ) {
            // The title takes an AnnotatedString so callers can pass pre-styled spans. The color
            // set here applies only where no span sets its own, and text longer than one line ends
            // with an ellipsis.
            Text(
                text = title,
                style = ComposeTheme.typography.bodyL,
                color = if (enabled) ComposeTheme.colors.textPrimary
                else ComposeTheme.colors.textDisabled,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The subtitle sits 4 dp below the title and is also cut to one line.
            Text(
                text = subtitle,
                style = ComposeTheme.typography.bodyS,
                color = if (enabled) ComposeTheme.colors.textSecondary
                else ComposeTheme.colors.textDisabled,
                modifier = Modifier.padding(top = 4.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
