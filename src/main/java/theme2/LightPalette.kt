/*
 * Defines the light ThemeSpec. As with the dark palette, its mode and extended colors come from
 * ThemeSpec.ThemeLookup, and only the AppColors values are given here as ARGB literals. These
 * values line up position by position with the dark palette's list.
 */
package theme2

import androidx.compose.ui.graphics.Color
import theme.CuiTheme

object LightPalette : ThemeSpec {

    /**
     * This falls through to the else branch of modeOf, giving CuiTheme.LIGHT. Any ThemeSpec other
     * than DarkPalette would get the same result.
     */
    override val themeMode: CuiTheme =  ThemeSpec.ThemeLookup.modeOf(this)

    /**
     * Order decides each color's role in AppColors. Partly transparent entries carry their alpha
     * in the top byte: 0x29FFFFFF is white at 0x29 = 41/255, about 16% opacity.
     */
    override val colors: AppColors = AppColors(
        Color(0xFF6150E1),
        Color(0xFF93949A),
        Color(0xFF82B886),
        Color(0xFF077838),
        Color(0xFFE69B00),
        Color(0xFFD9D1F8),
        Color(0xFFFFFFFF),
        Color(0xFF21232C),
        Color(0xFF2D8647),
        Color(0xFF211C52),
        Color(0xFFD7D7D9),
        Color(0xFF2D8647),
        Color(0xFFE9FBE7),
        Color(0xFF5195F6),
        Color(0xFFFFF6D6),
        Color(0xFFFEF2F0),
        Color(0x1F21232C),
        Color(0xFFC82627),
        Color(0xFFEFF6FF),
        Color(0xFF0D68C5),
        Color(0xFF21232C),
        Color(0xFF93949A),
        Color(0xFF211C52),
        Color(0xFFBCDAFF),
        Color(0xFFDDF4DB),
        Color(0xFF65686F),
        Color(0x29FFFFFF),
        Color(0xFF72ADFF),
        Color(0xFF21232C),
        Color(0xFF21232C),
        Color(0xFF6962F2),
        Color(0xFFFDC9C2),
        Color(0xFFFB8B80),
        Color(0xFFF5F5F6),
        Color(0xFFFFFFFF),
        Color(0xFFA9ABAF),
        Color(0xFFFFFFFF),
        Color(0xFFECECED),
        Color(0xFFFFFFFF),
        Color(0x1F21232C),
        Color(0xFF0D68C5),
        Color(0xFFBEDFBD),
        Color(0xFF72ADFF),
        Color(0xFF93949A),
        Color(0xFFEEEAFB),
        Color(0xFFFFFFFF),
        Color(0xFFF6F4FE),
        Color(0xFF82B886),
        Color(0xFFFFFFFF),
        Color(0xFFE1EEFF),
        Color(0x2921232C),
        Color(0xFFFFFFFF),
        Color(0xFF73767C),
        Color(0xFFECECED),
        Color(0xFF2B74DA),
        Color(0xFFA9ABAF),
        Color(0xFF65686F),
        Color(0xFF0D68C5),
        Color(0xFF21232C),
        Color(0xFF0D68C5),
        Color(0xFFFFD24A),
        Color(0xFF0D68C5),
        Color(0x0D21232C),
        Color(0xFF2B74DA),
        Color(0xFF21232C),
        Color(0xFFE69B00),
        Color(0xFFECECED),
        Color(0xFF6962F2),
        Color(0x3DFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFFAB9FFB),
        Color(0xFF6150E1),
        Color(0xFFFFF6D6),
        Color(0xFF0D68C5),
        Color(0xFF077838),
        Color(0xFFC82627),
        Color(0x3D21232C),
        Color(0xFF5195F6),
        Color(0xFFBEDFBD),
        Color(0xFFA76800),
        Color(0xFF077838),
        Color(0xFFD83C38),
    )

    /**
     * The else branch of extendedColorsFor resolves this to LightExtendedColors.
     */
    override val extendedColors: ExtendedColors = ThemeSpec.ThemeLookup.extendedColorsFor(this)

}
