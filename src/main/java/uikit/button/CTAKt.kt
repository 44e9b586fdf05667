/*
 * Renders text-only call-to-action buttons on top of Material3 TextButton. Both versions use a
 * transparent container, the theme accent colour for enabled text and the theme disabled-text
 * colour otherwise. CTAButton always draws and uses 12.dp padding on every side. DialogCTAButton
 * accepts a nullable label, draws nothing when it is null, and keeps the TextButton default
 * padding.
 */
package uikit.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

@Composable
public fun CTAButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textAlign: TextAlign = TextAlign.Center,
) {

    // Both container colours are transparent, so toggling enabled changes only the text colour,
    // not the background.
    val colors = ButtonColors(
        containerColor = Color.Transparent,
        contentColor = ComposeTheme.colors.accent,
        disabledContainerColor = Color.Transparent,
        disabledContentColor = ComposeTheme.colors.textDisabled
    )
    TextButton(
        onClick = onClick,
        colors = colors,
        contentPadding = PaddingValues(12.dp),
        enabled = enabled,
        modifier = modifier.defaultMinSize(1.dp, 1.dp),
    ) {
        // The align call is available because TextButton content runs in a RowScope, and it
        // centres the label within the row's height.
        Text(
            text = text,
            modifier = Modifier.align(Alignment.CenterVertically),
            textAlign = textAlign,
            style = ComposeTheme.typography.button,
        )
    }
}

@Composable
public fun DialogCTAButton(
    onClick: () -> Unit,
    text: String?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textAlign: TextAlign = TextAlign.Center,
) {
    // A null label emits no composable at all, so a dialog can pass an optional action and leave
    // that slot empty.
    if (text != null) {
        val colors = ButtonColors(
            containerColor = Color.Transparent,
            contentColor = ComposeTheme.colors.accent,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = ComposeTheme.colors.textDisabled
        )
        TextButton(
            onClick = onClick,
            colors = colors,
            enabled = enabled,
            modifier = modifier.defaultMinSize(1.dp, 1.dp)
        ) {
            Text(
                text = text,
                modifier = Modifier.align(Alignment.CenterVertically),
                textAlign = textAlign,
                style = ComposeTheme.typography.button,
            )
        }
    }
}
