/*
 * Describes a theme as a mode, a palette and an extended color bundle. ThemeLookup derives the
 * mode and bundle from the spec's concrete type, treating DarkPalette as dark and every other spec
 * as light.
 */
package theme2

import theme.CuiTheme

interface ThemeSpec {
    val themeMode: CuiTheme
    val colors: AppColors
    val extendedColors: ExtendedColors
    object ThemeLookup {
        fun modeOf(spec: ThemeSpec): CuiTheme = when (spec) {
            is DarkPalette -> CuiTheme.DARK
            else -> CuiTheme.LIGHT
        }

        /** Return the extended colors bundle for the given theme spec. */
        fun extendedColorsFor(spec: ThemeSpec): ExtendedColors = when (spec) {
            is DarkPalette -> DarkExtendedColors
            else -> LightExtendedColors
        }
    }
}
