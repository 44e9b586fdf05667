/*
 * Draws a full-width text strip on the theme's warning background, in small body type with the
 * primary text colour.
 */
package banners

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * A warning strip with [text], shown above a form the user may not fully change.
 */
@Composable
fun PermissionWarning(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, then fillMaxWidth. Background comes before padding,
    // so the warning colour also fills the 16dp sides and the 12dp top and bottom.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.warningBackground)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        style = ComposeTheme.typography.bodyS,
        color = ComposeTheme.colors.textPrimary,
    )
}
