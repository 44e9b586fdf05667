/*
 * Holds one shared composable lambda, created with the object, that draws a vector icon sized to
 * the Material 3 switch icon size and tinted with the theme's onSurface color.
 */
package com.jalvolor.uikit.compose.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import app.theme.Icons
import theme2.ComposeTheme

object SwitchSingletons {
    /**
     * A null content description marks the icon as decorative.
     */
    val content: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(id = Icons.messenger_filled),
            contentDescription = null,
            modifier = Modifier.size(SwitchDefaults.IconSize),
            tint = ComposeTheme.colors.onSurface
        )
    }
}
