package com.jalvolor.nearby.presentation.view

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.theme.Icons
import theme2.ComposeTheme

/**
 * Cached lambda functions for the NearbyCard component.
 */
internal object NearbyCardLambdas {

    /**
     * Icon shown in the nearby card
     */
    val iconLambda: @Composable () -> Unit = @Composable {
        // Stored once as an object property, so every caller gets the same lambda instance instead
        // of a new one.
        Icon(
            painter = painterResource(Icons.cardHeaderIcon),
            contentDescription = "",
            tint = ComposeTheme.colors.iconTint
        )
    }
}
