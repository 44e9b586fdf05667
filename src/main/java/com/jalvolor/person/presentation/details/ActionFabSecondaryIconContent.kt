/*
 * Draws the secondary speed-dial FAB icon with the shared fab icon tint. It has no click handling
 * of its own, so any action on this item has to come from the composable that wraps it.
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
 * Icon content for the secondary speed-dial FAB item.
 */
private class ActionFabSecondaryIconContent(
    private val rowScope: RowScope,
) {
    @Composable
    fun invoke() {
        // The weight of 1f is taken from the captured RowScope, so invoke has to run inside that
        // same row's content.
        Icon(
            painter = painterResource(Icons.actionFabSecondary),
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
