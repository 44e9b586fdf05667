/*
 * Bundles two colors with a start and an end position.
 */
package app.ui.list

import androidx.compose.ui.graphics.Color

data class MentionRender(
    val color: Color,
    val background: Color,
    val start: Int,
    val end: Int
)
