/*
 * Builds the nearby.opened event from whether a filter is applied, the item count, a context
 * string and the tab, which is mapped to a type label.
 */
package com.jalvolor.analytics.event.nearby

import app.search.SearchTab
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class NearbyOpened(
    nearbyItemType: SearchTab,
    @Expose private val isFilterApplied: Boolean,
    @Expose private val numberOfItems: Int,
    @Expose private val context: String,
) : BaseEvent(name = "nearby.opened") {

    @Expose
    @SerializedName("type")
    private val type: String = when (nearbyItemType) {
        SearchTab.DEAL -> "Deal"
        SearchTab.PERSON -> "Person"
        SearchTab.ORGANIZATION -> "Organization"
    }
}
