package theme2

import androidx.compose.runtime.Composable
import app.theme.toAppTheme
import theme.CuiTheme

/** The Compose theme of a light/dark mode, around [content]. */
@Composable
fun ThemeProvider(themeMode: CuiTheme, content: @Composable () -> Unit) {
    JalvolorTheme(themeMode.toAppTheme().composeTheme, content)
}
