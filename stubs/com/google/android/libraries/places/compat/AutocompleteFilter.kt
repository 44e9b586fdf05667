// Stand-in for the Places compatibility library (see Places.kt): the kind of place that autocomplete
// suggests.
package com.google.android.libraries.places.compat

import com.google.android.libraries.places.api.model.PlaceTypes

class AutocompleteFilter private constructor(private val typeFilter: Int) {

    /** The current SDK's types filter for this type: addresses, or no filter. */
    internal val typesFilter: List<String>
        get() = if (typeFilter == TYPE_FILTER_ADDRESS) listOf(PlaceTypes.ADDRESS) else emptyList()

    class Builder {
        private var typeFilter = TYPE_FILTER_NONE

        fun setTypeFilter(typeFilter: Int): Builder = apply { this.typeFilter = typeFilter }

        fun build(): AutocompleteFilter = AutocompleteFilter(typeFilter)
    }

    private companion object {
        const val TYPE_FILTER_NONE = 0

        /** The value the address field (AddressEditText) asks for. */
        const val TYPE_FILTER_ADDRESS = 2
    }
}
