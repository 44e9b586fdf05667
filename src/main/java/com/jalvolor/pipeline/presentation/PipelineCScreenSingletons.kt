package com.jalvolor.pipeline.presentation

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import drawables.Drawables
import theme2.ComposeTheme

/**
 * One shared lambda instance, so passing it as content keeps that parameter stable across
 * recompositions.
 */
object PipelineCScreenSingletons {
    val iconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Drawables.pipelineCIcon),
            contentDescription = "",
            tint = ComposeTheme.colors.iconTint
        )
    }
}
