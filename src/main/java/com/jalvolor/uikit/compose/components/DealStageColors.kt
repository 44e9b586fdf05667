package com.jalvolor.uikit.compose.components

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The colours of the deal stage selector (getColorsForStageSelector): its background, text,
 * border and the stage navigation chevrons. The stage ticks up to the selected stage take the
 * text colour (the deal status colour), the ones after it the border colour.
 */
@Immutable
data class DealStageColors(
    val background: Color,
    val text: Color,
    val border: Color,
    val chevron: Color
) {
    val activeTick: Color get() = text
    val inactiveTick: Color get() = border
}
