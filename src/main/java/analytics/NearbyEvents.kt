/*
 * Nearby-search analytics, with every event keyed by a SearchTab value. The events cover filter
 * counts by category, the listed items with the current selections, and the results of applying a
 * filter.
 */
package analytics

import app.search.SearchTab
import com.jalvolor.models.Filter
import app.customfield2.CustomField

interface NearbyEvents {
    /**
     * Filter counts are split into five categories, with private and public custom filters counted
     * separately.
     */
    fun logNearbyFilters(
        nearbyItemType: SearchTab,
        countOfPipelineFilters: Int,
        countOfAddressFilters: Int,
        countOfUserFilters: Int,
        countOfPrivateCustomFilters: Int,
        countOfPublicCustomFilters: Int
    )

    /**
     * Takes the raw address and filter lists plus nullable Long selection ids, leaving any
     * counting or mapping to the implementation.
     */
    fun logNearbyItems(
        nearbyItemType: SearchTab,
        addressFields: List<CustomField>,
        filterFields: List<Filter>,
        selectedAddress: Long?,
        selectedUser: Long?,
        selectedFilter: Long?,
        selectedPipeline: Long?,
        numberOfItems: Int
    )

    /**
     * Pairs the applied flag with the resulting item count and a context string.
     */
    fun logNearbyFiltered(
        nearbyItemType: SearchTab,
        isFilterApplied: Boolean,
        numberOfItems: Int,
        context: String
    )
}
