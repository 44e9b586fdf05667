package app.shape

import G.l_2
import a0.d_2
import a0.h_2
import androidx.compose.ui.platform.B0_2

/**
 * [CornerSize] that represents 0 size
 */
private val zeroCornerSize: CornerSize = object : CornerSize,
    B0_2 {
    // Returns zero whatever the shape size or density, so every corner using it stays sharp.
    override fun toPx(shapeSize: l_2, density: d_2) = 0f
    // Fixed text, since this object holds no value to print.
    override fun toString(): String = "ZeroCornerSize"
}

/*
 * Creates a relative [CornerSize] that is a percentage defined by [percent] of the currently
 * applied shape size.
 * The percentage is defined as a number between 0 and 100.
 * Values outside of this range are reported as invalid when the corner size is created.
 *
 * @param percent percentage of the currently used shape dimension (ie area width/height)
 * to be defined as a corner size
 */
fun percent(percent: Int): CornerSize = PercentCornerSize(percent.toFloat())

/**
 * Creates an absolute [CornerSize] of the corner where the size is given value in
 * dp (density-independent pixels).
 *
 * @param size the size of the corner in dp
 */
fun size(size: h_2): CornerSize = DpCornerSize(size)
