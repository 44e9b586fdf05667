package theme2

import androidx.compose.runtime.Composable

/**
 * Each getter reads a composition local, so it can only be called from composable code.
 */
object ComposeTheme {

    @Composable
    fun getColors() = LocalColors.current

    @Composable
    fun getIllustrations() = LocalExtendedColors.current

    @Composable
    fun getTypography() = LocalTypography.current

    @Composable
    fun getTheme() = LocalThemeMode.current
}
