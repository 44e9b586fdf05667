/*
 * Draws the icon for the create-new floating action button, tinted with the theme's FAB icon
 * color.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

/**
 * Named lambda for rendering the create new FAB icon.
 */
internal class CreateNewFabIconLambda(
    private val rowScope: RowScope
) {
    @Composable
    fun renderFabIcon() {
        Icon(
            painter = painterResource(Icons.createNew),
            contentDescription = "",
            modifier = with(rowScope) {
                // Weight is only available in RowScope, so the modifier is built inside
                // with(rowScope); size(24.dp) comes before fillMaxSize, so it bounds the icon to
                // 24dp.
                Modifier
                    .weight(1f)
                    .size(24.dp)
                    .fillMaxSize(1f)
            },
            tint = ComposeTheme.colors.fabIcon
        )
    }
}
