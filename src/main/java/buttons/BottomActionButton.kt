/*
 * A Material 3 button filled with the theme's accent colour, its label set in the bodyM style,
 * with 16dp of horizontal padding chained after the caller's modifier.
 */
package buttons

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * The main action of a screen, floating over the bottom of its list.
 */
@Composable
fun BottomActionButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Only the container colour is overridden; content and disabled colours come from
    // ButtonDefaults.
    Button(
        onClick = onClick,
        modifier = modifier.padding(horizontal = 16.dp),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = ComposeTheme.colors.accent),
    ) {
        Text(text = text, style = ComposeTheme.typography.bodyM)
    }
}
