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
 * Renders the secondary icon for the person Bottom Floating Action Button (FAB)
 * within a [RowScope].
 *
 * This component uses the [Icons.fabSecondaryIcon] icon and applies the primary
 * color from the theme to it.
 *
 * @property rowScope The layout scope providing necessary context for row-based modifiers.
 */
internal class PersonBottomFabSecondaryIcon(private val rowScope: RowScope) {

    /**
     * Composable function that draws the [Icons.fabSecondaryIcon] icon.
     */
    @Composable
    public fun drawIcon() {
        val modifier: Modifier = with(rowScope) { Modifier.weight(1.0f) }.size(24.dp).fillMaxHeight(1.0f)

        // The icon differs from PersonBottomFabIcon only by using fabSecondaryIcon. The tint stays
        // the theme's primary color.
        Icon(
            painter = painter(Icons.fabSecondaryIcon),
            contentDescription = "",
            modifier = modifier,
            tint = ComposeTheme.colors.primary
        )
    }
}
