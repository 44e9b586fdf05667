/*
 * Backs a place search screen. Autocomplete suggestions come from the client's own flow. A chosen
 * place leaves in one of two ways: as a one-shot action through a buffered channel, or as the
 * latest value in LiveData. fetchPlaceDetails turns a suggestion pair of text and optional id into
 * a Place and publishes it. The companion builds a Place from an Organization's stored address
 * fields.
 */
package com.jalvolor.base.presentation.view.googleplaces

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.models.organization.Organization
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import places.di.PlacesSearchClient

class PlacesSearchViewModel(
    private val placesUtil: PlacesSearchClient,
    private val sharedSessionPrefs: FeatureFlagStore,
) : ViewModel() {
    companion object {
        /**
         * A null organization gives a Place whose address, location and id are all null. A known
         * latitude with a null longitude gives no location.
         */
        fun toPlace(organization: Organization?): Place = Place.builder()
            .setFormattedAddress(organization?.address)
            .setLocation(
                // a location is set only when both coordinates are known
                organization?.addressLatitude?.toDouble()?.let { latitude ->
                    organization.addressLongitude?.toDouble()?.let { longitude ->
                        LatLng(latitude, longitude)
                    }
                }
            )
            .setId(organization?.placeId)
            .build()
    }

    /**
     * This is the client's own flow object, so writing to it changes the list the client holds.
     */
    val suggestions: MutableStateFlow<List<Pair<String, String>>> = placesUtil.suggestions
    val selectedPlace = MutableLiveData<Place>()

    /**
     * Each action sent here reaches one collector of actions. A send suspends only when the buffer
     * is full.
     */
    private val actionChannel = Channel<PlaceUpdate>(Channel.BUFFERED)
    val actions = actionChannel.receiveAsFlow()

    fun getSessionConfig() = sharedSessionPrefs.cuiTheme

    fun searchPlaces(query: String) {
        launchWithDefaultHandler(viewModelScope) {
            placesUtil.autocomplete(query)
        }
    }

    fun selectPlace(place: Place?) {
        launchWithDefaultHandler(viewModelScope) {
            actionChannel.send(PlaceUpdate.AddressSet(place))
            // The suggestions are cleared only after the address action has been queued.
            placesUtil.suggestions.value = ArrayList()
        }
    }

    fun publishPlace(place: Place) {
        // LiveData.setValue needs the main thread. Task listeners added without an executor run
        // there.
        selectedPlace.value = place
    }

    fun fetchPlaceDetails(placeData: Pair<String, String?>) {
        launchWithDefaultHandler(viewModelScope) {
            val builder = Place.builder().setFormattedAddress(placeData.first)
            // Without an id, a place with only the text as its address is published.
            val placeId = placeData.second ?: run {
                publishPlace(builder.build())
                return@launchWithDefaultHandler
            }
            val task = placesUtil.fetchPlace(placeId)
            task.addOnSuccessListener { response: FetchPlaceResponse ->
                builder.setId(response.place.id).setLocation(response.place.location)
                publishPlace(builder.build())
            }.addOnFailureListener { publishPlace(builder.build()) }
        }
    }

    /**
     * AddressSet is the only update type, and the place it carries may be null.
     */
    sealed class PlaceUpdate {
        data class AddressSet(val place: Place?) : PlaceUpdate()
    }
}
