/*
 * Builds the nearby_filter.applied event, turning the chosen tab and the selected pipeline,
 * address, user and filter ids into a type label and a list of readable criteria. The address and
 * filter lists are searched only during construction, and only the labels derived from them end up
 * in properties.
 */
package com.jalvolor.analytics.event.nearby

import app.customfield2.CustomField
import app.search.SearchTab
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.Filter

/**
 * Key of the default address field.
 */
const val DEFAULT_ADDRESS_FIELD = "address"

class NearbyFilterApplied(
    nearbyItemType: SearchTab,
    addressFields: List<CustomField>,
    filterFields: List<Filter>,
    selectedAddress: Long?,
    selectedUser: Long?,
    selectedFilter: Long?,
    selectedPipeline: Long?,
    @Expose @SerializedName("number_of_items") private val numberOfItems: Int
) : BaseEvent(name = "nearby_filter.applied") {

    @Expose
    @SerializedName("type")
    private val type: String = when (nearbyItemType) {
        SearchTab.DEAL -> "Deal"
        SearchTab.PERSON -> "Person"
        SearchTab.ORGANIZATION -> "Organization"
    }

    @Expose
    @SerializedName("filter_criteria")
    private val filterCriteria: List<String> = mutableListOf<String>().apply {
        if (nearbyItemType == SearchTab.DEAL) {
            add(if (selectedPipeline != null) "Pipeline" else "All pipelines")
        }
        // This uses a plain let rather than ?.let, so an address entry is always added; only a
        // matched field whose key equals DEFAULT_ADDRESS_FIELD gives Default address.
        addressFields.firstOrNull { it.id == selectedAddress }
            .let { add(if (it?.key == DEFAULT_ADDRESS_FIELD) "Default address" else "Custom address") }
        add(if (selectedUser != null) "Specific user" else "All users")
        // The filter entry is skipped when no filter's data equals selectedFilter.
        filterFields.firstOrNull { it.data == selectedFilter }
            ?.let { add(if (it.isPrivate) "Private filter" else "Public filter") }
    }
}
