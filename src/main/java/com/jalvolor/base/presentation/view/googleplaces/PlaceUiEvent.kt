package com.jalvolor.base.presentation.view.googleplaces

import androidx.compose.ui.text.input.TextFieldValue
import com.google.android.libraries.places.api.model.Place

/**
 * What the address input screen sends to AddressInputViewModel.onEvent.
 */
sealed class PlaceUiEvent {
    data class PlaceSelected(val place: Place) : PlaceUiEvent()

    /** placeData is (full address text, place id); a null id applies only the text. */
    data class PlaceDetailsFetch(val placeData: Pair<String, String?>) : PlaceUiEvent()

    data class TextChanged(val text: TextFieldValue) : PlaceUiEvent()

    data class SearchQueryChanged(val query: String) : PlaceUiEvent()
}
