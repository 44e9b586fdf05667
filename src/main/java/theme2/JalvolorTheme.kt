package theme2

import androidx.compose.runtime.Composable

/**
 * The app's Compose theme around [content]: the palette, illustrations and mode of [theme], through AppTheme.
 */
@Composable
fun JalvolorTheme(theme: ThemeSpec = LightPalette, content: @Composable () -> Unit) {
    AppTheme(theme, content)
}

/** `JalvolorTheme.colors` and `JalvolorTheme.typography` read the same locals as ComposeTheme. */
typealias JalvolorTheme = ComposeTheme
