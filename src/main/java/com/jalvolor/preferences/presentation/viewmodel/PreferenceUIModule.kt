package com.jalvolor.preferences.presentation.viewmodel

/**
 * secondToggleTitle is nullable; the other three values are always required.
 */
data class PreferenceUIModule(
    val title: Int,
    val firstToggleTitle: Int,
    val secondToggleTitle: Int?,
    val description: Int,
)

/** The name the push settings view model and screen use. */
typealias PreferenceUiModel = PreferenceUIModule
