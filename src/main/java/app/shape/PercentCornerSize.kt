/*
 * A corner radius that is a percentage of shapeSize.j(). For example, with percent 50 and j() of
 * 80, toPx gives 80 × 0.5 = 40.
 */
package app.shape

import G.l_2
import a0.d_2
import androidx.compose.ui.platform.B0_2
import r.e_2

internal class PercentCornerSize(private val percent: Float) : CornerSize,
    B0_2 {
    init {
        if (percent < 0 || percent > 100) {
            e_2.a("The percent should be in the range of [0, 100]")
        }
    }

    override fun toPx(shapeSize: l_2, density: d_2) =
        shapeSize.j() * (percent / 100f)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PercentCornerSize) return false

        // compareTo rather than == makes NaN equal to itself and 0.0 unequal to -0.0, which
        // matches Float.hashCode.
        if (percent.compareTo(other.percent) != 0) return false

        return true
    }

    override fun hashCode(): Int = percent.hashCode()

    override fun toString(): String = "CornerSize(size = $percent%)"
}
