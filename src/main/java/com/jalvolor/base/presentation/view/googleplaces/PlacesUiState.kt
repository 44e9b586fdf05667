package com.jalvolor.base.presentation.view.googleplaces

import androidx.compose.ui.text.input.TextFieldValue
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.Flow
import kotlin.Pair

/**
 * autocompletePlaces is a Flow, so suggestions can change while this state object stays the same.
 */
data class PlacesUiState(
    val autocompletePlaces: Flow<List<Pair<String, String>>>,
    val placeName: TextFieldValue,
    val title: String,
    val coordinates: LatLng? = null,
) {
    /** The address on one line, as the field shows it. */
    val singleLineAddress: String get() = placeName.text
}
