package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.models.HomeSection

/**
 * State for Focus screen
 */
internal data class FocusConfigUiState(
    val state: String = "",
    val widgets: List<HomeSection>,
    val newFocusFeaturesEnabled: Boolean = false,
)
