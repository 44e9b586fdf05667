package app.theme

import androidx.annotation.StyleRes
import theme.CuiTheme
import theme2.ThemeSpec

/**
 * androidTheme and androidThemePopup hold style resource IDs, not attributes or colors.
 */
data class AppTheme(
    val pdTheme: CuiTheme,
    @StyleRes val androidTheme: Int,
    @StyleRes val androidThemePopup: Int,
    val composeTheme: ThemeSpec
) {
    /** The light/dark mode this theme is made for. */
    fun themeMode(): CuiTheme = pdTheme
}
