package app.shape

import a0.h_2

/**
 * Shape with a 50% [CornerSize] on every corner.
 */
private val defaultShape = percentShape(50)

/**
 * One percent is shared by all four corners and range-checked by PercentCornerSize.
 */
fun percentShape(percent: Int): RoundedCornerShape =
    all(percent(percent))

/**
 * Create an all-around RoundedCornerShape with the same CornerSize
 */
fun all(corner: CornerSize): RoundedCornerShape = RoundedCornerShape(
    corner,
    corner,
    corner,
    corner
)

/**
 * Create RoundedCornerShape with all round corners equal to [size]
 * in density-independent pixels (dp).
 */
fun dp(
    size: h_2
) = all(size(size))

/**
 * Create an RoundedCornerShape with radii in dp
 */
fun dpCorners(
    topStart: h_2 = h_2(0f),
    topEnd: h_2 = h_2(0f),
    bottomEnd: h_2 = h_2(0f),
    bottomStart: h_2 = h_2(0f)
): RoundedCornerShape = RoundedCornerShape(
    size(topStart),
    size(topEnd),
    size(bottomEnd),
    size(bottomStart)
)

/**
 * Returns the single shared 50 percent instance built at load time, never a new shape.
 */
fun getDefaultShape(): RoundedCornerShape {
    return defaultShape
}
