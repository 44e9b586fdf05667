package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.models.HomeSection

/**
 * State for Focus screen
 */
data class FocusConfigUiState(
    val state: String = "",
    val widgets: MutableList<HomeSection>,
    val newFocusFeaturesEnabled: Boolean = false,
    // Nothing limits the nearby counter of the quick-action widget, so its option is always offered.
    val isNearbyAvailable: Boolean = true,
)
