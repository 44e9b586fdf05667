/*
 * Composable icon for the first deal action button, drawn from the dealActionFabFirst painter in
 * the theme's fabIcon tint with an empty content description.
 */
package com.jalvolor.deal.presentation.detail.view

import androidx.compose.foundation.layout.c
import androidx.compose.foundation.layout.r
import androidx.compose.foundation.layout.r0_2
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

internal class DealActionFabFirstIcon(private val rowScope: r0_2) {
    @Composable
    operator fun invoke() {
        // b is called with rowScope as its receiver, so this modifier can only be built where that
        // scope is held; r and c are then chained on its result in that order.
        val modifier = with(rowScope) { Modifier.b(1.0f) }.r(24.dp).c(1.0f)
            Icon(
                painter = painterResource(Icons.dealActionFabFirst),
                tint = ComposeTheme.colors.fabIcon,
                contentDescription = "",
                modifier = modifier
            )
    }
}
