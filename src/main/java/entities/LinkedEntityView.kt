/*
 * Draws one tappable row for a linked person or organization: the avatar drawable, tinted with the
 * theme's variant color, sits left of a column holding the name and, when given, a subtitle. The
 * only interaction is the whole row's click.
 */
package entities

import androidx.annotation.DrawableRes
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
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/** A person or organization linked to a deal, as the deal header shows it: its picture, name and a note; a tap opens it. */
@Composable
fun LinkedEntityView(
    isPerson: Boolean,
    name: String,
    subtitle: String?,
    @DrawableRes avatar: Int,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the 8 dp vertical padding is part of the tap area.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, so screen readers skip it and read the name text
        // beside it.
        Icon(painterResource(avatar), contentDescription = null, tint = ComposeTheme.colors.onSurfaceVariant)
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(name, color = ComposeTheme.colors.onSurface)
            // With a null subtitle no second line is drawn and the row holds only the name.
            subtitle?.let { Text(it, color = ComposeTheme.colors.onSurfaceVariant) }
        }
    }
}
