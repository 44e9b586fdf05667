/*
 * Defines the dark ThemeSpec that AppTheme consumes. Its mode and extended colors are not set here
 * but resolved through ThemeSpec.ThemeLookup from this object's type. Its colors are a fixed
 * AppColors built from literal ARGB values.
 */
package theme2

import androidx.compose.ui.graphics.Color
import theme.CuiTheme

object DarkPalette: ThemeSpec {

    /**
     * modeOf only type-checks `this`, so calling it during the object's own initialization is
     * fine; the DarkPalette branch gives CuiTheme.DARK.
     */
    override val themeMode: CuiTheme = ThemeSpec.ThemeLookup.modeOf(this)

    /**
     * The values are positional, so each one's role is set only by its place in AppColors'
     * parameter list; swapping two lines silently swaps two roles. Each literal is ARGB with alpha
     * in the top byte: 0xFF means fully opaque, while 0x1FE2E2E4 has alpha 0x1F = 31/255, about
     * 12% opacity.
     */
    override val colors: AppColors = AppColors(
        Color(0xFF857EE9),
        Color(0xFF4C4F55),
        Color(0xFF0B5B2E),
        Color(0xFF5D9867),
        Color(0xFFBC7E33),
        Color(0xFF2C2B75),
        Color(0xFFFFFFFF),
        Color(0xFF21232C),
        Color(0xFF3C824E),
        Color(0xFF1E2029),
        Color(0xFF4C4F55),
        Color(0xFF3C824E),
        Color(0xFF012710),
        Color(0xFF244D92),
        Color(0xFF331C00),
        Color(0xFF4C0000),
        Color(0x1FE2E2E4),
        Color(0xFFE0645E),
        Color(0xFF001F4B),
        Color(0xFF588ADF),
        Color(0xFFFFFFFF),
        Color(0xFF72747A),
        Color(0xFFC0B5F0),
        Color(0xFF023372),
        Color(0xFF013417),
        Color(0xFF898B90),
        Color(0x290E1017),
        Color(0xFF244D92),
        Color(0xFF21232C),
        Color(0xFFE2E2E4),
        Color(0xFF6A64DE),
        Color(0xFF720002),
        Color(0xFF9A1B21),
        Color(0xFF0E1017),
        Color(0xFFFFFFFF),
        Color(0xFFA9ABAF),
        Color(0xFFFFFFFF),
        Color(0xFFECECED),
        Color(0xFF1E2029),
        Color(0x1FE2E2E4),
        Color(0xFF588ADF),
        Color(0xFF013E1D),
        Color(0xFF244D92),
        Color(0xFF4C4F55),
        Color(0xFF242464),
        Color(0xFF1E2029),
        Color(0xFF1A1A4E),
        Color(0xFF0B5B2E),
        Color(0xFF1E2029),
        Color(0xFF012A60),
        Color(0x29E2E2E4),
        Color(0xFF1E2029),
        Color(0xFF898B90),
        Color(0xFF33353E),
        Color(0xFF4073C8),
        Color(0xFF686970),
        Color(0xFF898B90),
        Color(0xFF588ADF),
        Color(0xFFE2E2E4),
        Color(0xFF588ADF),
        Color(0xFF4F2E00),
        Color(0xFF588ADF),
        Color(0x0DE2E2E4),
        Color(0xFF4073C8),
        Color(0xFF21232C),
        Color(0xFF6E4618),
        Color(0xFF2A2C35),
        Color(0xFF6A64DE),
        Color(0x3D0E1017),
        Color(0xFFFFFFFF),
        Color(0xFF45449B),
        Color(0xFF6A64DE),
        Color(0xFF331C00),
        Color(0xFF588ADF),
        Color(0xFF5D9867),
        Color(0xFFE0645E),
        Color(0x3DE2E2E4),
        Color(0xFF244D92),
        Color(0xFF013E1D),
        Color(0xFF9F6829),
        Color(0xFF5D9867),
        Color(0xFFCC4543),
    )

    /**
     * The DarkPalette branch resolves this to DarkExtendedColors, the same bundle ComposeTheme
     * falls back to when no AppTheme is present.
     */
    override val extendedColors: ExtendedColors = ThemeSpec.ThemeLookup.extendedColorsFor(this)

}
