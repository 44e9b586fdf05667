/*
 * Analytics event for opening the nearby view. create reads the current filter selection and
 * nearby items. From them it derives a lowercase type name, a summed item count, and whether any
 * filter item has a concrete id, then passes these to the private constructor. Unlike the
 * applied-filter event, create never returns null.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.sqlite.entities.BaseDatasourceEntity
import com.jalvolor.util.other.RxExtensions
import cw.e_2
import eq.FilterItem
import hq.FilterPayload
import hq.NearbyItems
import i1.d_2
import java.util.Locale

class NearbyOpened private constructor(
    @Expose
    private val isFilterApplied: Boolean,
    @Expose
    private val nearbyItemType: String?,
    @Expose
    private val numberOfItems: Int
) : BaseEvent() {

    companion object {

        @JvmStatic
        fun create(
            filterItemSelection: e_2<d_2<FilterPayload, List<FilterItem>>>,
            nearbyItems: e_2<NearbyItems<out BaseDatasourceEntity>>
        ): NearbyOpened {
            val finalItemSelection = RxExtensions.blockingFirst(filterItemSelection)
            val filterItems = finalItemSelection.getFilterItems()
            val nearbyItemType = finalItemSelection.getItemType()?.name?.dropLast(1)?.lowercase(Locale.getDefault())
            val numberOfItems: Int = RxExtensions.blockingFirst(
                nearbyItems
                    .E { it.data().m() }
                    .r(0)
                    .W { itemCount: Int?, counts: Int? ->
                        (itemCount ?: 0) + (counts ?: 0)
                    }
            )

            // False when filterItems is null or empty, or when every item has jalvolorId -1.
            val isAnyFilterApplied =  filterItems
                ?.any { filterItem ->
                    (filterItem.jalvolorId != -1L)
                } ?: false

            return NearbyOpened(
                isFilterApplied = isAnyFilterApplied,
                nearbyItemType = nearbyItemType,
                numberOfItems = numberOfItems
            )
        }
    }
}
