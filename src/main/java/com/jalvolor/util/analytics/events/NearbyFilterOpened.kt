/*
 * Analytics event recording which nearby item type the filter screen was opened for and how many
 * options each filter group holds. Each count field takes the first option whose labelRes matches
 * one string resource and uses its count, or 0 when no option matches.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.R
import com.jalvolor.analytics.event.BaseEvent
import eq.NearbyFilterOption
import hq.FilterPayload
import java.math.BigDecimal

class NearbyFilterOpened(
    nearbyItemType: FilterPayload,
    filterItems: List<NearbyFilterOption>
) : BaseEvent() {

    @Expose
    private val type: String = when(nearbyItemType) {
        FilterPayload.DEALS -> "Deal"
        FilterPayload.PERSONS -> "Person"
        FilterPayload.ORGANIZATIONS -> "Organization"
    }

    /**
     * If several options share a labelRes, only the first one found is counted.
     * BigDecimal.ZERO.intValue() is simply 0.
     */
    @Expose
    private val countOfPipelineFilters: Int =
        filterItems.find { it.labelRes == R.string.nearby_filter_label_pipelines}?.count ?: BigDecimal.ZERO.intValue()

    @Expose
    private val countOfAddressFilters: Int =
        filterItems.find { it.labelRes == R.string.nearby_filter_label_custom_addresses }?.count ?: BigDecimal.ZERO.intValue()

    @Expose
    private val countOfUserFilters: Int =
        filterItems.find { it.labelRes == R.string.nearby_filter_label_users }?.count ?: BigDecimal.ZERO.intValue()

    @Expose
    private val countOfPrivateCustomFilters: Int =
        filterItems.find { it.labelRes == R.string.nearby_filter_label_private_filters }?.count ?: BigDecimal.ZERO.intValue()

    @Expose
    private val countOfPublicCustomFilters: Int =
        filterItems.find { it.labelRes == R.string.nearby_filter_label_public_filters }?.count ?: BigDecimal.ZERO.intValue()
}
