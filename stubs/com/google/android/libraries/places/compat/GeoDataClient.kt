// Stand-in for the Places compatibility library (see Places.kt): autocomplete and place lookup, handed
// on to the current Places SDK's PlacesClient.
package com.google.android.libraries.places.compat

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place.Field
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.api.Places as PlacesSdk

class GeoDataClient internal constructor(private val context: Context) {

    /** Made on the first request, so that a client can exist before the SDK can be initialized. */
    private var placesClient: PlacesClient? = null

    fun getAutocompletePredictions(
        query: String,
        bounds: LatLngBounds?,
        filter: AutocompleteFilter?,
    ): Task<List<AutocompletePrediction>> {
        val client = client() ?: return notInitialized()
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(query)
            .setLocationBias(bounds?.let { RectangularBounds.newInstance(it) })
            .setTypesFilter(filter?.typesFilter ?: emptyList())
            .build()
        return client.findAutocompletePredictions(request).onSuccessTask { response ->
            Tasks.forResult(response.autocompletePredictions)
        }
    }

    fun getPlaceById(placeId: String): Task<List<Place>> {
        val client = client() ?: return notInitialized()
        val fields = listOf(Field.ID, Field.DISPLAY_NAME, Field.FORMATTED_ADDRESS, Field.LOCATION)
        return client.fetchPlace(FetchPlaceRequest.newInstance(placeId, fields)).onSuccessTask { response ->
            Tasks.forResult(listOf(response.place))
        }
    }

    /**
     * The SDK's client, after initializing the SDK with the API key of the app's manifest
     * (com.google.android.geo.API_KEY) when nothing initialized it yet; null without a key.
     */
    @Synchronized
    private fun client(): PlacesClient? {
        placesClient?.let { return it }
        if (!PlacesSdk.isInitialized()) {
            val metaData = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            val apiKey = metaData?.getString(API_KEY) ?: return null
            PlacesSdk.initializeWithNewPlacesApiEnabled(context, apiKey)
        }
        return PlacesSdk.createClient(context).also { placesClient = it }
    }

    private fun <T> notInitialized(): Task<T> =
        Tasks.forException(IllegalStateException("Places is not initialized: the manifest has no $API_KEY"))

    private companion object {
        const val API_KEY = "com.google.android.geo.API_KEY"
    }
}
