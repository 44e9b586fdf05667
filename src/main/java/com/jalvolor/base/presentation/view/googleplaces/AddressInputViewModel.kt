/*
 * Keeps the state of an address text field that is backed by place autocomplete. All input arrives
 * through onEvent, which sends it to private handlers. Each handler writes to one
 * MutableStateFlow, which is exposed read-only as uiState. Typed text is stored and then starts a
 * search whose results land in the client's suggestions object, held inside the state. Picking a
 * suggestion sets the text from it; when the suggestion carries an id, its coordinates are fetched
 * first.
 */
package com.jalvolor.base.presentation.view.googleplaces

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import places.di.PlacesSearchClient

class AddressInputViewModel(
    private val placesUtil: PlacesSearchClient,
    initialValue: String,
    title: String,
) : ViewModel() {
    private val state =
        MutableStateFlow(
            PlacesUiState(
                autocompletePlaces = placesUtil.suggestions,
                placeName = TextFieldValue(initialValue),
                title = title,
            ),
        )

    val uiState = state.asStateFlow()

    private fun searchPlaces(query: String) {
        launchWithDefaultHandler(viewModelScope) {
            placesUtil.autocomplete(query)
        }
    }

    private fun setAddressFromPlace(place: Place) {
        // A place without a formatted address blanks the field text.
        val address = place.formattedAddress ?: ""
        state.update { currentState ->
            currentState.copy(
                placeName =
                    currentState.placeName.copy(
                        text = address,
                    ),
                coordinates = place.location,
            )
        }
    }

    private fun fetchPlaceDetails(placeData: Pair<String, String?>) {
        launchWithDefaultHandler(viewModelScope) {
            // The suggestion's display text stays as the address; the fetched place adds only its
            // id and location.
            val builder = Place.builder().setFormattedAddress(placeData.first)
            val placeId =
                placeData.second ?: run {
                    setAddressFromPlace(builder.build())
                    return@launchWithDefaultHandler
                }
            // The listeners run when the task completes, after this coroutine has already
            // returned.
            val task = placesUtil.fetchPlace(placeId)
            // The formatted address and the location reach the state; the id set on the builder is
            // not stored.
            task.addOnSuccessListener { response: FetchPlaceResponse ->
                builder.setId(response.place.id).setLocation(response.place.location)
                setAddressFromPlace(builder.build())
            }.addOnFailureListener {
                // A failed fetch still sets the text, with null coordinates.
                setAddressFromPlace(builder.build())
            }
        }
    }

    private fun updateText(text: TextFieldValue) {
        state.update { currentState -> currentState.copy(placeName = text) }

        // queries shorter than three characters are searched as empty
        val query = if (text.text.length < 3) "" else text.text
        // Each change launches a new search; earlier searches are not cancelled.
        searchPlaces(query)
    }

    fun onEvent(event: PlaceUiEvent) {
        // SearchQueryChanged searches the raw query, without the three-character rule that
        // TextChanged applies.
        when (event) {
            is PlaceUiEvent.PlaceSelected -> setAddressFromPlace(event.place)
            is PlaceUiEvent.PlaceDetailsFetch -> fetchPlaceDetails(event.placeData)
            is PlaceUiEvent.TextChanged -> updateText(event.text)
            is PlaceUiEvent.SearchQueryChanged -> searchPlaces(event.query)
        }
    }
}
