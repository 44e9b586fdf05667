/*
 * Shows a text centered, both ways, in all the space it is given, in the secondary text style.
 */
package messages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * A single line of secondary text in the middle of the space it is given.
 */
@Composable
fun CenteredMessage(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first. The box then fills the space and insets it by 16dp,
    // so the text is centered inside that inset area.
    Box(modifier = modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
        // With no line limit, a long text wraps, and TextAlign.Center centers each wrapped line.
        Text(
            text = text,
            style = ComposeTheme.typography.bodyM,
            color = ComposeTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}
