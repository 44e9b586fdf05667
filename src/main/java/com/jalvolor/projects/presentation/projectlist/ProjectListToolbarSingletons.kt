package com.jalvolor.projects.presentation.projectlist

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import drawables.AppIcons
import icons.iconPainter
import theme2.ComposeTheme

/**
 * Singletons for Project List Toolbar components.
 */
object ProjectListToolbarSingletons {

    /**
     * Toolbar icon content.
     */
    val toolbarContent: @Composable () -> Unit = {
        Icon(
            painter = iconPainter(AppIcons.Filter),
            contentDescription = null,
            tint = ComposeTheme.colors.iconTint
        )
    }
}
