/*
 * Draws a full-width row with an optional 24dp icon, then a column holding a one-line title above
 * a one-line value. Every color and the click gate test enabled == true, so false and null both
 * use the disabled palette. The caller sets the start padding and the gap after the icon as plain
 * Ints, which become dp; the other three sides are fixed at 16dp.
 */
package cells

import androidx.compose.ui.res.painterResource
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * A title above a one-line value, with an optional leading icon. The row is clickable only when
 * enabled is true, even when onClick is null, and a tap then does nothing.
 */
@Composable
fun EditRowWithBottomSheetView(
    title: String,
    value: String,
    startPadding: Int,
    spacing: Int = 0,
    @DrawableRes iconRes: Int? = null,
    enabled: Boolean? = true,
    onClick: (() -> Unit)? = null
) {
    // clickable comes before padding in the chain, so the touch area and ripple cover the padded
    // region as well as the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled == true) { onClick?.invoke() }
            .padding(start = startPadding.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        // With no icon the spacer is skipped too, so spacing has no effect and the text starts
        // right at startPadding.
        if (iconRes != null) {
            // A null enabled flag is shown as disabled
            val tint = if (enabled == true) ComposeTheme.colors.iconAccent else ComposeTheme.colors.iconInactive
            val ic = iconRes
            // The icon sits centered in a fixed 24dp square, so the text's position does not
            // depend on the drawable's own size.
            Box(modifier = Modifier.size(24.dp).fillMaxHeight().align(Alignment.CenterVertically)) {
                Icon(
                    painter = painterResource(ic),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    tint = tint
                )
            }
            // spacing defaults to 0, so the text touches the icon unless the caller passes a gap.
            Spacer(modifier = Modifier.width(spacing.dp))
        }
        // weight(1f) gives the column all width left after the icon, so a long value is ellipsized
        // at the row's end rather than pushing past it.
        Column(modifier = Modifier.weight(1f)) {
            // No overflow is set here, so a long title is clipped at one line by the Text default
            // instead of ending in an ellipsis.
            Text(
                text = title,
                color = if (enabled == true) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
                maxLines = 1,
                style = ComposeTheme.typography.titleM,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = value,
                color = if (enabled == true) ComposeTheme.colors.textSecondary else ComposeTheme.colors.textDisabled,
                style = ComposeTheme.typography.bodyM,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
