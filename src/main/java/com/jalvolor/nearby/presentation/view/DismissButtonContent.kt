/*
 * Renders a padded icon button that, when tapped, asks the navigator to open the map at the
 * latitude and longitude of the marker passed in at construction, so every tap on one instance
 * targets the same spot.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import app.theme.Icons
import app.search.LocationSearchResult
import theme2.ComposeTheme

internal class DismissButtonContent(
    private val navigator: AppNavigator,
    private val marker: LocationSearchResult,
) {

    @Composable
    fun renderButton(animatedVisibilityScope: AnimatedVisibilityScope) {
        Box(
            modifier = Modifier
                .clickable(
                    onClick = { onStageSelected(navigator, marker) },
                )
                .padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(Icons.Dismiss),
                contentDescription = "",
                tint = ComposeTheme.colors.iconTint,
            )
        }
    }

    private fun onStageSelected(navigator: AppNavigator, marker: LocationSearchResult) {
        navigator.openMapLocation(marker.latitude, marker.longitude)
    }
}
