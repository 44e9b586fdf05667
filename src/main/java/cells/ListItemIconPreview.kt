/*
 * Provides a composable that draws the trailing icon from the app's vector resources.
 */
package cells

import androidx.compose.ui.res.vectorResource
import androidx.compose.foundation.layout.size
import androidx.compose.material3.E1_2
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.theme.Icons
import theme2.ComposeTheme

internal object ListItemIconPreview {
    @Composable
    fun renderIcon() {
        // The icon is sized by E1_2.d and tinted with the theme's icon color. A null content
        // description makes screen readers skip it.
        Icon(
            imageVector = ImageVector.vectorResource(Icons.trailingIcon),
            contentDescription = null,
            modifier = Modifier.size(E1_2.d),
            tint = ComposeTheme.colors.icon,
        )
    }
}
