/*
 * Holds a set of Compose text styles. Each style is a constructor parameter with a default size,
 * letter spacing and weight, so a caller can replace any one of them by name and keep the rest.
 * The alias properties and getter methods hold no state of their own: each one reads a stored
 * style every time it is called. Equality, hashing and the string form use only the thirteen
 * stored styles, so instances with the same styles behave as equal values. No call order is
 * required.
 */
package theme2

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Body styles come in three sizes (16, 14 and 12 sp), and each size has a Normal and a SemiBold
 * variant with the same spacing. The avatar styles are the smallest (10 and 6 sp) and the only
 * Bold ones.
 */
class Typography(
    val bodyL: TextStyle = TextStyle(
        fontSize = 16.sp,
        letterSpacing = 0.50.sp,
        fontWeight = FontWeight.Normal
    ),

    val bodyLStrong: TextStyle = TextStyle(
        fontSize = 16.sp,
        letterSpacing = 0.50.sp,
        fontWeight = FontWeight.SemiBold
    ),

    val bodyM: TextStyle = TextStyle(
        fontSize = 14.sp,
        letterSpacing = 0.25.sp,
        fontWeight = FontWeight.Normal
    ),

    val bodyMStrong: TextStyle = TextStyle(
        fontSize = 14.sp,
        letterSpacing = 0.25.sp,
        fontWeight = FontWeight.SemiBold
    ),

    val bodyS: TextStyle = TextStyle(
        fontSize = 12.sp,
        letterSpacing = 0.4.sp,
        fontWeight = FontWeight.Normal
    ),

    val bodySStrong: TextStyle = TextStyle(
        fontSize = 12.sp,
        letterSpacing = 0.4.sp,
        fontWeight = FontWeight.SemiBold
    ),

    val titleL: TextStyle = TextStyle(
        fontSize = 24.sp,
        letterSpacing = 0.5.sp,
        fontWeight = FontWeight.SemiBold
    ),

    val titleM: TextStyle = TextStyle(
        fontSize = 20.sp,
        letterSpacing = 0.5.sp,
        fontWeight = FontWeight.Normal
    ),

    val link: TextStyle = TextStyle(
        fontSize = 16.sp, letterSpacing = 0.5.sp, fontWeight = FontWeight.Normal
    ),

    val button: TextStyle = TextStyle(
        fontSize = 16.sp, letterSpacing = 1.25.sp, fontWeight = FontWeight.SemiBold
    ),

    val badge: TextStyle = TextStyle(
        fontSize = 14.sp, letterSpacing = 1.25.sp, fontWeight = FontWeight.SemiBold
    ),

    val avatarM: TextStyle = TextStyle(
        fontSize = 10.sp,
        letterSpacing = 0.25.sp,
        fontWeight = FontWeight.Bold
    ),

    val avatarS: TextStyle = TextStyle(
        fontSize = 6.sp,
        letterSpacing = 0.25.sp,
        fontWeight = FontWeight.Bold
    ),
) {

    // The names the screens read, each the same style as the one it names.
    val body: TextStyle get() = bodyM
    // These aliases are getters without backing fields. If an instance is built with a custom
    // bodyM, every alias that reads bodyM returns that custom style.
    val body1: TextStyle get() = bodyM
    val bodyRegular: TextStyle get() = bodyM
    val bodyMedium: TextStyle get() = bodyM
    val bodyStyle: TextStyle get() = bodyM
    val paragraphRegular: TextStyle get() = bodyM
    val textContent: TextStyle get() = bodyM
    val valueStyle: TextStyle get() = bodyM
    val bodyLarge: TextStyle get() = bodyL
    val paragraphLarge: TextStyle get() = bodyL
    val bodyBold: TextStyle get() = bodyMStrong
    val bodyStrong: TextStyle get() = bodyMStrong
    // titleStyle and sectionTitle resolve to the 14 sp SemiBold body style, not to either title
    // style. Changing titleM or titleL leaves them unchanged.
    val titleStyle: TextStyle get() = bodyMStrong
    val sectionTitle: TextStyle get() = bodyMStrong
    val titleSmall: TextStyle get() = bodyLStrong
    val caption: TextStyle get() = bodyS
    val small: TextStyle get() = bodyS
    val bodySmall: TextStyle get() = bodyS
    val label: TextStyle get() = bodyS
    val labelSmall: TextStyle get() = bodyS
    val labelStyle: TextStyle get() = bodyS
    val subtitle: TextStyle get() = bodyS
    val pillLabel: TextStyle get() = bodyS
    val filterBarText: TextStyle get() = bodyS
    val smallBold: TextStyle get() = bodySStrong
    val sectionHeader: TextStyle get() = bodySStrong
    val countLabel: TextStyle get() = bodySStrong
    // These names give the 20 sp Normal-weight style. The 24 sp SemiBold style is reached through
    // titleLarge, headline and headlineSmall.
    val title: TextStyle get() = titleM
    val title1: TextStyle get() = titleM
    val titleMedium: TextStyle get() = titleM
    val toolbarTitle: TextStyle get() = titleM
    val heading: TextStyle get() = titleM
    val titleLarge: TextStyle get() = titleL
    val headline: TextStyle get() = titleL
    val headlineSmall: TextStyle get() = titleL
    // Gives the button style, which is 16 sp SemiBold with the widest spacing of 1.25 sp.
    val bodyButton: TextStyle get() = button

    // Each of these getters returns the stored style for the instance, so the result follows any
    // override passed to the constructor. No avatar getters are defined.
    fun getBodyLOrNull(): TextStyle {
        return bodyL
    }

    fun getBodyLStrongOrNull(): TextStyle {
        return bodyLStrong
    }

    fun getBodyMOrNull(): TextStyle {
        return bodyM
    }

    fun getBodyMStrongOrNull(): TextStyle {
        return bodyMStrong
    }

    fun getBodySOrNull(): TextStyle {
        return bodyS
    }

    fun getBodySStrongOrNull(): TextStyle {
        return bodySStrong
    }

    fun getTitleLOrNull(): TextStyle {
        return titleL
    }

    fun getTitleMOrNull(): TextStyle {
        return titleM
    }

    fun getLinkOrNull(): TextStyle {
        return link
    }

    fun getButtonOrNull(): TextStyle {
        return button
    }

    fun getBadgeOrNull(): TextStyle {
        return badge
    }

    // Compares all thirteen stored styles using TextStyle equality. The aliases are left out
    // because each one derives from a stored style and so cannot differ on its own.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Typography) {
            return false
        }
        // The check stops at the first style pair that differs.
        return bodyL == other.bodyL &&
                bodyLStrong == other.bodyLStrong &&
                bodyM == other.bodyM &&
                bodyMStrong == other.bodyMStrong &&
                bodyS == other.bodyS &&
                bodySStrong == other.bodySStrong &&
                titleL == other.titleL &&
                titleM == other.titleM &&
                link == other.link &&
                button == other.button &&
                badge == other.badge &&
                avatarM == other.avatarM &&
                avatarS == other.avatarS
    }

    // Uses the same thirteen styles as equals, in declaration order, so equal instances always
    // give equal hashes. With two styles hashing to 2 and 3, the partial result is 2 * 31 + 3 =
    // 65. Overflow wraps silently in Int arithmetic.
    override fun hashCode(): Int {
        var result = bodyL.hashCode()
        result = result * 31 + bodyLStrong.hashCode()
        result = result * 31 + bodyM.hashCode()
        result = result * 31 + bodyMStrong.hashCode()
        result = result * 31 + bodyS.hashCode()
        result = result * 31 + bodySStrong.hashCode()
        result = result * 31 + titleL.hashCode()
        result = result * 31 + titleM.hashCode()
        result = result * 31 + link.hashCode()
        result = result * 31 + button.hashCode()
        result = result * 31 + badge.hashCode()
        result = result * 31 + avatarM.hashCode()
        result = result * 31 + avatarS.hashCode()
        return result
    }

    // Lists the stored styles in declaration order using each TextStyle's own string form. The
    // aliases are not printed.
    override fun toString(): String {
        return "JalvolorTypography(" + "bodyL=" + bodyL +
                ", bodyLStrong=" + bodyLStrong +
                ", bodyM=" + bodyM +
                ", bodyMStrong=" + bodyMStrong +
                ", bodyS=" + bodyS +
                ", bodySStrong=" + bodySStrong +
                ", titleL=" + titleL +
                ", titleM=" + titleM +
                ", link=" + link +
                ", button=" + button +
                ", badge=" + badge +
                ", avatarM=" + avatarM +
                ", avatarS=" + avatarS +
                ")"
    }

}
