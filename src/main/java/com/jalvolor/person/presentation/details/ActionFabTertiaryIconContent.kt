/*
 * Draws the tertiary speed-dial FAB icon with the shared fab icon tint. It handles no clicks
 * itself, so the item's action belongs to whatever composable hosts this icon.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.c
import androidx.compose.foundation.layout.r
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

/**
 * Icon content for the tertiary speed-dial FAB item.
 */
private class ActionFabTertiaryIconContent(
    private val rowScope: RowScope,
) {
    @Composable
    fun invoke() {
        // The weight comes from the RowScope passed to the constructor, which ties this icon to
        // the row that owns that scope.
        Icon(
            painter = painterResource(Icons.actionFabTertiary),
            contentDescription = "",
            modifier =
                with(rowScope) { Modifier.weight(1f) }
                    .r(24.dp)
                    .c(1f),
            tint =
                ComposeTheme
                    .colors
                    .fabIconTint,
        )
    }
}
