/*
 * Draws one tappable, full-width line for a linked person or organization: a type icon followed by
 * the name, which is cut to a single line. The caller decides every state through the flags, so
 * the row itself keeps no state.
 */
package linked

import androidx.compose.foundation.clickable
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
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * The row of a person ([isPerson]) or organization linked to the shown item: its icon and name, in
 * the secondary colour when it is inactive; a nameless one shows "Untitled". A tap runs [onClick].
 */
@Composable
fun LinkedItemRow(
    isPerson: Boolean,
    name: String,
    isInactive: Boolean,
    isNameEmpty: Boolean,
    onClick: () -> Unit,
) {
    // The clickable modifier comes before the padding, so the 8dp above and below the content also
    // reacts to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon always uses the primary tint, even when the row is inactive. Its content
        // description is null, so accessibility services announce only the name text.
        Icon(
            painter = painterResource(if (isPerson) R.drawable.ic_person else R.drawable.ic_organization),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(20.dp),
            tint = ComposeTheme.colors.iconPrimary,
        )
        // The placeholder depends on isNameEmpty alone, not on name. For example, name "" with
        // isNameEmpty false shows an empty line.
        Text(
            text = if (isNameEmpty) stringResource(R.string.untitled) else name,
            color = if (isInactive) ComposeTheme.colors.contentSecondary else ComposeTheme.colors.contentPrimary,
            style = ComposeTheme.typography.body,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
