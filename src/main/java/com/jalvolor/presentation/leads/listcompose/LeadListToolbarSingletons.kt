/*
 * Holds one shared composable lambda that draws a themed, tinted toolbar title icon.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.theme.Icons
import theme2.ComposeTheme

object LeadListToolbarSingletons {
    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     */
    val titleContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Icons.icon),
            contentDescription = null,
            tint = ComposeTheme.colors.iconTint,
        )
    }
}
