/*
 * Wraps the expanded nearby card so it can be rendered through a method taking an animated
 * visibility scope, passing the navigator, view model and marker held since construction through
 * unchanged.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import app.navigation.AppNavigator
import app.search.LocationSearchResult

internal class NearbyCardBody internal constructor(
    private val navigator: AppNavigator,
    private val viewModel: NearbyViewModel,
    private val marker: LocationSearchResult,
) {

    @Composable
    fun renderBody(animatedVisibilityScope: AnimatedVisibilityScope) {
        NearbyCardExpanded(navigator, viewModel, marker)
    }
}
