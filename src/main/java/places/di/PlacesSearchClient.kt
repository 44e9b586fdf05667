/*
 * Wraps the Places SDK client for place autocomplete and place lookup. Construction reads the API
 * key from the app's manifest metadata, initializes the SDK if nothing has yet, and creates one
 * session token that every autocomplete request reuses. Autocomplete results arrive asynchronously
 * and are published through the suggestions state flow as pairs of full text and place ID.
 * fetchPlace returns the SDK task for one place's ID and location.
 */
package places.di

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import kotlinx.coroutines.flow.MutableStateFlow

class PlacesSearchClient(context: Context) {
    private var placesClient: PlacesClient
    private var sessionToken: AutocompleteSessionToken
    private val suggestionsFlow = MutableStateFlow<List<Pair<String, String>>>(mutableListOf())

    init {
        val applicationInfo: ApplicationInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        val apiKey: String? = applicationInfo.metaData.getString("com.google.android.geo.API_KEY")
        if (!Places.isInitialized() && apiKey != null) {
            Places.initializeWithNewPlacesApiEnabled(context, apiKey)
        }

        placesClient = Places.createClient(context)
        // Created once and never renewed here, so all autocomplete queries share this session.
        sessionToken = AutocompleteSessionToken.newInstance()
    }

    suspend fun autocomplete(query: String) {
        val request: FindAutocompletePredictionsRequest = FindAutocompletePredictionsRequest.builder()
            .setSessionToken(sessionToken)
            .setQuery(query)
            .build()

        // Each request gets a fresh list, so a successful response replaces earlier suggestions
        // instead of appending to them.
        val placeList = mutableListOf<Pair<String, String>>()

        // Returns before the response arrives; no failure listener is attached, so a failed query
        // leaves the previous suggestions in place.
        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                addPredictions(placeList, response)
            }
    }

    private fun addPredictions(
        placeList: MutableList<Pair<String, String>>,
        response: FindAutocompletePredictionsResponse
    ) {
        for (result in response.autocompletePredictions) {
            // Passing null gives the text without style spans; each pair is display text first,
            // place ID second.
            placeList.add(Pair(result.getFullText(null).toString(), result.placeId))
        }
        suggestionsFlow.value = placeList
    }

    val suggestions: MutableStateFlow<List<Pair<String, String>>>
        get() = suggestionsFlow

    suspend fun fetchPlace(placeId: String): Task<FetchPlaceResponse> {
        val request: FetchPlaceRequest = FetchPlaceRequest.newInstance(placeId, listOf(Place.Field.ID, Place.Field.LOCATION))
        return placesClient.fetchPlace(request)
    }
}
