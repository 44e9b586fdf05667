// Stand-in for the Places compatibility library (com.google.android.libraries.places:places-compat, no
// registry serves it): the old GeoDataClient API that AddressEditText calls, handing each call on to
// the current Places SDK (com.google.android.libraries.places:places), which does the work. Written
// from the app's calls: Places.getGeoDataClient(context), getAutocompletePredictions(query, bounds,
// filter), getPlaceById(placeId), AutocompleteFilter.Builder().setTypeFilter(type).build(), Place.
package com.google.android.libraries.places.compat

import android.content.Context

object Places {
    @JvmStatic
    fun getGeoDataClient(context: Context): GeoDataClient = GeoDataClient(context.applicationContext)
}
