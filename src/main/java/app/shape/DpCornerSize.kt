/*
 * A corner radius fixed by an h_2 size. toPx ignores the shape size and returns size.B1()
 * evaluated in the density scope. Equality and hashing use size alone.
 */
package app.shape

import G.l_2
import a0.d_2
import a0.h_2
import androidx.compose.ui.platform.B0_2

internal class DpCornerSize(private val size: h_2) : CornerSize,
    B0_2 {
    override fun toPx(shapeSize: l_2, density: d_2) =
        with(density) { size.B1() }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DpCornerSize) return false

        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int = size.hashCode()

    override fun toString(): String = "CornerSize(size = ${size.value}.dp)"
}
