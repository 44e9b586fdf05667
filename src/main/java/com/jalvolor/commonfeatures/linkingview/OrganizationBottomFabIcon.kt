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
 * Draws the icon of the organization bottom FAB.
 *
 * The icon is sized at 24dp and takes the weight of its [RowScope].
 *
 * @property rowScope The layout scope required to apply row modifiers like weight.
 */
internal class OrganizationBottomFabIcon(private val rowScope: RowScope) {

    /**
     * Composable function that draws the [Icons.fabIcon] icon.
     */
    @Composable
    public fun drawIcon() {
        // Modifier.weight exists only inside RowScope, so the stored scope is entered just to
        // build that modifier. The size and height modifiers follow outside it.
        val modifier: Modifier = with(rowScope) { Modifier.weight(1.0f) }.size(24.dp).fillMaxHeight(1.0f)

        // It uses the same icon and primary tint as the lead/deal and person FAB icons.
        Icon(
            painter = painter(Icons.fabIcon),
            contentDescription = "",
            modifier = modifier,
            tint = ComposeTheme.colors.primary
        )
    }
}
