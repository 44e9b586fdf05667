/*
 * Builds the nearby_filter.opened event from five caller-supplied filter counts, each serialized
 * under its own snake_case name, plus a type label mapped from the tab. The counts are stored as
 * given and are not checked.
 */
package com.jalvolor.analytics.event.nearby

import app.search.SearchTab
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class NearbyFilterOpened(
    nearbyItemType: SearchTab,
    @Expose @SerializedName("count_of_pipeline_filters") private val countOfPipelineFilters: Int,
    @Expose @SerializedName("count_of_address_filters") private val countOfAddressFilters: Int,
    @Expose @SerializedName("count_of_user_filters") private val countOfUserFilters: Int,
    @Expose @SerializedName("count_of_private_custom_filters") private val countOfPrivateCustomFilters: Int,
    @Expose @SerializedName("count_of_public_custom_filters") private val countOfPublicCustomFilters: Int
) : BaseEvent(name = "nearby_filter.opened") {

    @Expose
    @SerializedName("type")
    private val type: String = when (nearbyItemType) {
        SearchTab.DEAL -> "Deal"
        SearchTab.PERSON -> "Person"
        SearchTab.ORGANIZATION -> "Organization"
    }
}
