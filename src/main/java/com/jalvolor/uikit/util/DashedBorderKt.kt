/*
 * Adds a modifier that draws a dashed rounded-rectangle outline behind the content, spanning the
 * full drawing size of the element.
 */
package com.jalvolor.uikit.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

fun Modifier.dashedBorder(
    thickness: Dp,
    color: Color,
    gap: Dp
): Modifier = composed {
    // composed is needed to read LocalDensity, and both Dp values are converted to pixels before
    // drawing.
    val density = LocalDensity.current
    val thicknessPx = with(density) { thickness.toPx() }
    val gapPx = with(density) { gap.toPx() }

    this.drawWithCache {
        onDrawBehind {
            // Dash and space lengths are fixed at 10 px each whatever the density; the gap
            // argument only sets the corner radius below.
            val stroke = Stroke(
                width = thicknessPx,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
            )
            drawRoundRect(
                color = color,
                cornerRadius = CornerRadius(gapPx, gapPx),
                style = stroke
            )
        }
    }
}
