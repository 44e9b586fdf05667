/*
 * Exposes a single composable lambda that draws the focus configuration icon at 24dp in the
 * theme's secondary icon tint. The icon has a null content description, so accessibility services
 * treat it as decorative. The lambda is created once with the object.
 */
package com.jalvolor.focus.presentation.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme
import com.jalvolor.R as Icons

object FocusConfigComposables {
    /**
     * Delegates to the private nested object, so callers reuse one lambda instance rather than
     * building a new one.
     */
    val configIconLambda: @Composable () -> Unit = { ConfigIconLambda.renderConfigIcon() }

    private object ConfigIconLambda {
        @Composable
        fun renderConfigIcon() {
            Icon(
                painter = painterResource(Icons.drawable.ic_focus_config),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = ComposeTheme.colors.secondaryIcon
            )
        }
    }
}
