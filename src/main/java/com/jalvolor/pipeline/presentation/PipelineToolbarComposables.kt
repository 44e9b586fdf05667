/*
 * Supplies one shared composable back-arrow icon, tinted with the theme's primary color, for use
 * in a toolbar.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import theme2.ComposeTheme
import app.theme.Icons
import androidx.compose.ui.res.painterResource

internal object PipelineToolbarComposables {

    /**
     * A null content description leaves the icon without its own accessibility label.
     */
    val toolbarLambda56: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Icons.backArrow),
            contentDescription = null,
            tint = ComposeTheme.colors.primary
        )
    }
}
