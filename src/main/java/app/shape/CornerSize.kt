package app.shape

import G.l_2
import a0.d_2

/**
 * Implementations here either ignore shapeSize (fixed dp) or scale from it (percent).
 */
interface CornerSize {
    /**
     * Create a concrete pixel radius of the corner
     *
     * @param shapeSize The size of the shape, to optionally create a radius that is relative to the
     *                  size of the shape
     * @param density used for dp to px conversion
     */
    fun toPx(shapeSize: l_2, density: d_2): Float
}
