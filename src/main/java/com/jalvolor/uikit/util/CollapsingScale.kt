package com.jalvolor.uikit.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

/**
 * A collapsing header's title: when the width it is given (narrower in the collapsed header, between
 * the back and edit icons) is less than its one-line width, it is scaled down from its start edge, to
 * [minScale] at most, before it wraps.
 */
fun Modifier.collapsingScale(minScale: Float): Modifier = layout { measurable, constraints ->
    if (!constraints.hasBoundedWidth) {
        val placeable = measurable.measure(constraints)
        return@layout layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }
    val available = constraints.maxWidth
    val natural = measurable.maxIntrinsicWidth(Constraints.Infinity).coerceAtLeast(1)
    val scale = (available.toFloat() / natural).coerceIn(minScale, 1f)
    val placeable = measurable.measure(
        constraints.copy(minWidth = 0, maxWidth = (available / scale).roundToInt(), maxHeight = Constraints.Infinity)
    )
    val height = (placeable.height * scale).roundToInt().coerceIn(constraints.minHeight, constraints.maxHeight)
    layout((placeable.width * scale).roundToInt().coerceIn(constraints.minWidth, available), height) {
        placeable.placeWithLayer(0, 0) {
            scaleX = scale
            scaleY = scale
            transformOrigin = TransformOrigin(0f, 0f)
        }
    }
}
