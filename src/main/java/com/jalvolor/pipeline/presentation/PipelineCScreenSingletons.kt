/*
 * Holds a single composable lambda, kept in a singleton object, that draws the navigation drawable
 * as an icon tinted with the theme's icon colour.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.theme.Icons as Drawables
import theme2.ComposeTheme

object PipelineCScreenSingletons {
    val iconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Drawables.navigation),
            contentDescription = "",
            tint = ComposeTheme.colors.icon
        )
    }
}
