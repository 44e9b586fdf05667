/*
 * Draws the icon shown inside a floating action button's row. The class keeps the RowScope it is
 * placed in, because weight is only available as a RowScope extension. Its invoke then sizes the
 * icon, fills the row height and tints it with the theme's fabIcon color.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import icons.PainterResources
import theme2.ComposeTheme

private class CreateNewFabContent(private val rowScope: RowScope) {

    @Composable
    operator fun invoke() {
        Icon(
            painter = PainterResources.painter(wc.d_2.i1),
            contentDescription = "",
            modifier = with(rowScope) { Modifier.weight(1f) }
                .size(a0.h_2.m(24))
                .fillMaxHeight(1f),
            tint = ComposeTheme.colors.fabIcon
        )
    }
}
