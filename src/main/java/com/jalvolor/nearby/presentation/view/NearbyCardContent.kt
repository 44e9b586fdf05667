/*
 * Stacks the multi-item nearby card above a thin divider in a column aligned to the top and start,
 * forwarding the navigator, view model and marker held since construction.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import app.navigation.AppNavigator
import app.search.LocationSearchResult
import theme2.ComposeTheme

internal class NearbyCardContent internal constructor(
    private val navigator: AppNavigator,
    private val viewModel: NearbyViewModel,
    private val marker: LocationSearchResult,
) {

    @Composable
    fun renderContent(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            NearbyMultiCard(navigator, viewModel, marker)
            // At 0.5dp the divider draws one physical pixel on a 2x-density screen and half a
            // pixel's worth on a 1x screen, using the theme's divider color.
            HorizontalDivider(
                thickness = 0.5.dp,
                color = ComposeTheme.colors.divider,
            )
        }
    }
}
