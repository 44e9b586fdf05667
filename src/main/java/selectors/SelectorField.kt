/*
 * Renders a picker-opening row as a full-width Row: an optional tinted icon, then a weighted
 * Column with the resource title above the value text. isEnabled both gates the click and switches
 * the icon and value to their disabled colors; the title keeps its secondary color either way.
 */
package selectors

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * An edit screen's row that opens a picker: [title] above the picked value's [text], with the
 * value's [icon] (a drawable) before it; [startPadding] and [endPadding] (dp) inset the row. A
 * tap runs [onClick] while [isEnabled].
 */
@Composable
fun SelectorField(
    @StringRes title: Int,
    text: String,
    startPadding: Int = 16,
    endPadding: Int = 16,
    icon: Int? = null,
    isEnabled: Boolean = true,
    onClick: () -> Unit,
) {
    // clickable precedes padding, so the inset area is tappable too. Vertical padding is fixed at
    // 8dp, while start and end come from the Int parameters through .dp; for example, startPadding
    // 0 lets the row sit flush with its container.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(enabled = isEnabled, onClick = onClick)
                .padding(start = startPadding.dp, end = endPadding.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp),
                tint = if (isEnabled) ComposeTheme.colors.iconSecondary else ComposeTheme.colors.iconDisabled,
            )
        }
        // weight(1f) gives the text column all the width left after the icon, so a long value
        // wraps inside the row instead of pushing it wider.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = stringResource(title), color = ComposeTheme.colors.textSecondary, style = ComposeTheme.typography.bodyS)
            Text(
                text = text,
                color = if (isEnabled) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
                style = ComposeTheme.typography.bodyM,
            )
        }
    }
}
