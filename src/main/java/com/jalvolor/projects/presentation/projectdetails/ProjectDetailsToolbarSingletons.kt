/*
 * Keeps one composable lambda inside an object that draws the project toolbar icon, tinted with
 * the theme's icon colour.
 */
package com.jalvolor.projects.presentation.projectdetails

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.Icons
import icons.PainterResources
import theme2.ComposeTheme

/** Composable singletons used by the project details toolbar. */
object ProjectDetailsToolbarSingletons {
    /**
     * An object property is initialised once, so every caller gets the same lambda instance.
     */
    val toolbarIcon = @Composable {
        // A null contentDescription makes accessibility services treat the icon as decorative.
        Icon(
            painter = PainterResources.painter(Icons.projectToolbar),
            contentDescription = null,
            tint = ComposeTheme.colors.iconTint,
        )
    }
}
