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
 * Draws the icon of the lead/deal bottom FAB inside a [RowScope].
 */
internal class LeadDealBottomFabIcon(private val rowScope: RowScope) {
    /**
     * Draws a 24dp icon that takes the row's weight, tinted with the theme's primary color.
     */
    @Composable
    public fun drawIcon() {
        // Modifier.weight exists only inside RowScope, so the stored scope is entered just to
        // build that modifier. The rest of the chain does not need it.
        val modifier: Modifier = with(rowScope) { Modifier.weight(1.0f) }.size(24.dp).fillMaxHeight(1.0f)

        // The icon uses the theme's primary color as its tint.
        Icon(
            painter = painter(Icons.fabIcon),
            contentDescription = "",
            modifier = modifier,
            tint = ComposeTheme.colors.primary
        )
    }
}
