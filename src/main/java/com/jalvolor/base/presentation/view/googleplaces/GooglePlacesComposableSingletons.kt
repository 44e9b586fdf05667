/*
 * Two composable lambdas: an icon drawn with the places drawable and the theme tint, and a preview
 * that renders the address editor twice, enabled and then disabled. The preview is fed fixed
 * sample suggestions, a field value and a title.
 */
package com.jalvolor.base.presentation.view.googleplaces

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.flow.MutableStateFlow
import painters.loadPainter
import uikit.Drawables
import theme2.ComposeTheme as AppTheme

/**
 * With a null content description, accessibility services treat the icon as decorative.
 */
internal val placesIcon: @Composable () -> Unit = {
  Icon(painter = loadPainter(Drawables.placesIcon), contentDescription = null, tint = AppTheme.colors.iconTint)
}

internal val ComposableCustom: @Composable () -> Unit = {
  // A single state flow is shared by the enabled and the disabled preview
  val placesUiState =
      MutableStateFlow(
          PlacesUiState(
              MutableStateFlow(
                  listOf(
                      "Place 1" to "1",
                      "Place 2" to "2",
                      "Place 3" to "3",
                      "Place 4" to "4"
                  )
              ),
              placeName = TextFieldValue("Preview address"),
              title = "Address field Name"
          )
      )
  Column(modifier = Modifier.background(AppTheme.colors.surfaceBackground)) {
    // The empty uiEvent lambda drops every event, so typing or picking a suggestion changes
    // nothing here.
    GooglePlacesAddressDetailEdit(
        placesUiState = placesUiState,
        uiEvent = {},
        enabled = true
    )
    // The same state with enabled false, so both modes show one above the other.
    GooglePlacesAddressDetailEdit(
        placesUiState = placesUiState,
        uiEvent = {},
        enabled = false
    )
  }
}
