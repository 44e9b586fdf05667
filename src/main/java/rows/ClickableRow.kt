/*
 * Draws one tappable form row: a full-width Row holding an optional icon, then a Column with the
 * title over the value. isLoading only turns off the click; the row looks the same either way.
 */
package rows

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * A form row with a leading icon, a title and the current value under it; a tap runs [onClick]
 * unless [isLoading].
 */
@Composable
fun ClickableRow(
    title: String,
    description: String?,
    leadingIcon: Int?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
) {
    // clickable comes before padding, so the whole padded area takes taps and shows the ripple,
    // not just the content inside the 16dp inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = !isLoading, onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null leadingIcon nothing is drawn, so the title starts at the 16dp edge instead
        // of after the 24dp icon and its 16dp gap.
        leadingIcon?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                tint = ComposeTheme.colors.textSecondary,
                modifier = Modifier.padding(end = 16.dp).size(24.dp),
            )
        }
        Column {
            Text(text = title, style = ComposeTheme.typography.bodyS, color = ComposeTheme.colors.textSecondary)
            // isNullOrEmpty also hides an empty string, so a row with no value shows only its
            // title; the check lets description be passed on as non-null.
            if (!description.isNullOrEmpty()) {
                Text(text = description, style = ComposeTheme.typography.bodyM, color = ComposeTheme.colors.textPrimary)
            }
        }
    }
}
