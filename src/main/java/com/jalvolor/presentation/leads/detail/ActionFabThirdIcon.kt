/*
 * Draws a single themed icon inside a Row. The icon is 24 dp and fills the row's height, and it
 * takes a weighted share of the row's width. Its tint comes from ComposeTheme.
 */
package com.jalvolor.presentation.leads.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

class ActionFabThirdIcon(private val rowScope: RowScope) {

    @Composable
    fun renderFabIcon() {
        // Weight is a RowScope extension, so the call needs the stored scope. Every sibling
        // weighted 1f gets an equal part of the width that the unweighted children leave over.
        with(rowScope) {
            Icon(
                painter = painterResource(
                    id = Icons.fabThird
                ),
                contentDescription = "",
                modifier = Modifier
                    .weight(1f)
                    .size(24.dp)
                    .fillMaxHeight(1f),
                tint = ComposeTheme.colors.iconTint,
            )
        }
    }
}
