/*
 * A Material 3 button in the theme's accent and onAccent colours that switches to the border and
 * textDisabled colours while disabled; its label uses the theme's button style.
 */
package buttons

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme2.ComposeTheme

/** An edit screen's save button: [text] on the accent colour, greyed out while not [isEnabled]. */
@Composable
fun SaveButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String,
    isEnabled: Boolean = true,
) {
    // All four colours are set, so neither state falls back to Material defaults; Button uses the
    // disabled pair whenever isEnabled is false.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = isEnabled,
        colors =
            ButtonDefaults.buttonColors(
                containerColor = ComposeTheme.colors.accent,
                contentColor = ComposeTheme.colors.onAccent,
                disabledContainerColor = ComposeTheme.colors.border,
                disabledContentColor = ComposeTheme.colors.textDisabled,
            ),
    ) {
        Text(text = text, style = ComposeTheme.typography.button)
    }
}
