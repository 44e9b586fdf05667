/*
 * Supplies the app palette, extended color bundle, typography and light/dark mode to Compose
 * through static composition locals, and maps part of the palette onto Material 3. AppTheme
 * provides a ThemeSpec's values and then wraps content in a MaterialTheme. ComposeTheme reads
 * whatever the nearest provider supplied, or the fallbacks below when no AppTheme encloses the
 * caller.
 */
package theme2

import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.ReadOnlyComposable
import theme.CuiTheme

/**
 * Static locals make a change of value recompose the whole provided subtree instead of tracking
 * each reader, which suits rarely changing theme data.
 */
private val LocalColors = staticCompositionLocalOf { defaultColors() }
private val LocalTypography = staticCompositionLocalOf { defaultTypography() }
private val LocalExtendedColors = staticCompositionLocalOf { defaultExtendedColors() }
private val LocalThemeMode = staticCompositionLocalOf {
    defaultThemeMode()
}

private fun defaultThemeMode(): CuiTheme = CuiTheme.LIGHT
private fun defaultColors() = AppColors()
private fun defaultExtendedColors(): ExtendedColors = DarkExtendedColors
private fun defaultTypography() = Typography()

@Composable
fun AppTheme(theme: ThemeSpec, content: @Composable () -> Unit) {
    // ComposeTheme.typography is read before these values apply, so it returns the enclosing
    // scope's typography and passes it down unchanged. Without an enclosing provider, that is the
    // default Typography().
    CompositionLocalProvider(
        LocalColors provides theme.colors,
        LocalTypography provides ComposeTheme.typography,
        LocalExtendedColors provides theme.extendedColors,
        LocalThemeMode provides theme.themeMode
    ) {
        // This is built inside the provider, so accent comes from theme.colors. The selection
        // background is that accent at 40% opacity.
        val textSelectionColors = TextSelectionColors(
            handleColor = ComposeTheme.colors.accent,
            backgroundColor = ComposeTheme.colors.accent.copy(alpha = 0.4f),
        )

        // Starts from the enclosing Material color scheme and overrides only surface, background
        // and the four container roles, all containers taking the palette background.
        MaterialTheme(
            colorScheme = MaterialTheme.colorScheme.copy(
                surface = ComposeTheme.colors.surface,
                onSurface = ComposeTheme.colors.onSurface,
                background = ComposeTheme.colors.background,
                primaryContainer = ComposeTheme.colors.background,
                secondaryContainer = ComposeTheme.colors.background,
                surfaceContainerHigh = ComposeTheme.colors.background,
                tertiaryContainer = ComposeTheme.colors.background,
            ),
        ) {
            // This is nested inside MaterialTheme because Material 3's MaterialTheme provides its
            // own selection colors, which would otherwise win.
            CompositionLocalProvider(LocalTextSelectionColors provides textSelectionColors) {
                content()
            }
        }
    }
}

fun getLocalThemeMode(): ProvidableCompositionLocal<CuiTheme> = LocalThemeMode
fun getLocalColors(): ProvidableCompositionLocal<AppColors> = LocalColors
fun getLocalExtendedColors(): ProvidableCompositionLocal<ExtendedColors> = LocalExtendedColors
fun getLocalTypography(): ProvidableCompositionLocal<Typography> = LocalTypography

object ComposeTheme {

    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalColors.current

    /**
     * Both illustrations and images read the same extended-color local.
     */
    val illustrations: ExtendedColors
        @Composable @ReadOnlyComposable get() = LocalExtendedColors.current

    val images: ExtendedColors
        @Composable @ReadOnlyComposable get() = LocalExtendedColors.current

    val typography: Typography
        @Composable @ReadOnlyComposable get() = LocalTypography.current

    val theme: CuiTheme
        @Composable @ReadOnlyComposable get() = LocalThemeMode.current

    val icons: ThemeIcons
        get() = ThemeIcons
}
