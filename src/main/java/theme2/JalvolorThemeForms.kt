package theme2

import androidx.compose.runtime.Composable

/** The app's Compose theme, dark or light, around [content]. */
@Composable
fun JalvolorTheme(isDark: Boolean, content: @Composable () -> Unit) {
    JalvolorTheme(if (isDark) DarkPalette else LightPalette, content)
}
