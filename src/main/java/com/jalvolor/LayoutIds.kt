package com.jalvolor

/** Layout ids of the bindings that read them from this package (GooglePlacesBinding). */
object LayoutIds {
    @JvmField val googlePlaces: Int = R.layout.google_places
}
