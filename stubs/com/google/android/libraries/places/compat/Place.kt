// Stand-in for the Places compatibility library (see Places.kt): its Place is the current SDK's Place.
package com.google.android.libraries.places.compat

typealias Place = com.google.android.libraries.places.api.model.Place
