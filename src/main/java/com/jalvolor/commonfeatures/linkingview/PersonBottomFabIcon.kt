package com.jalvolor.commonfeatures.linkingview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme2.ComposeTheme
import icons.painter
import app.theme.Icons
import androidx.compose.ui.unit.dp

/**
 * Renders the primary icon for the person Bottom Floating Action Button (FAB)
 * within a [RowScope].
 *
 * This component uses the [Icons.fabIcon] icon and applies the primary
 * color from the theme to it.
 *
 * @property rowScope The layout scope providing necessary context for row-based modifiers.
 */
internal class PersonBottomFabIcon(private val rowScope: RowScope) {

    /**
     * This draws the 24dp icon weighted in the row and tinted with the theme's primary color.
     */
    @Composable
    public fun drawIcon() {
        // Modifier.weight exists only inside RowScope, so the stored scope is entered just to
        // build that modifier.
        val modifier: Modifier = with(rowScope) { Modifier.weight(1.0f) }.size(24.dp).fillMaxHeight(1.0f)

        Icon(
            painter = painter(Icons.fabIcon),
            contentDescription = "",
            modifier = modifier,
            tint = ComposeTheme.colors.primary
        )
    }
}
