/*
 * Builds an analytics event when a nearby filter is applied. create reads the current filter
 * selection and maps its item type to a label. It returns null for any other type, for a null item
 * list, or when every item has jalvolorId -1. Otherwise it turns each item into a criterion label
 * through describeFilter, sums a count taken from nearbyItems, and calls the private constructor.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.sqlite.entities.BaseDatasourceEntity
import com.jalvolor.util.other.RxExtensions
import cw.e_2
import eq.FilterItem
import et.Session
import hq.FilterPayload
import hq.NearbyItems
import i1.d_2

/**
 * The constructor is private, so instances come only from create, which may return null instead.
 */
class NearbyFilterApplied private constructor(
    @Expose
    private val type: String,
    @Expose
    private val numberOfItems: Int,
    @Expose
    private val filterCriteria: List<String>
) : BaseEvent() {
    companion object {
        @JvmStatic
        fun create(
            session: Session,
            filterItemSelection: e_2<d_2<FilterPayload, List<FilterItem>>>,
            nearbyItems: e_2<NearbyItems<out BaseDatasourceEntity>>
        ): NearbyFilterApplied? {
            val finalItemSelection = RxExtensions.blockingFirst(filterItemSelection)

            val filterItems = finalItemSelection.getFilterItems()
            // A null item type, or any value other than the three listed, ends create with null
            // before the items are looked at.
            val type = when (finalItemSelection.getItemType()) {
                FilterPayload.DEALS -> "Deal"
                FilterPayload.PERSONS -> "Person"
                FilterPayload.ORGANIZATIONS -> "Organization"
                else -> return null
            }
            // A jalvolorId of -1 marks an "all" choice. The event is sent only when at least one
            // item has a concrete id. A null list counts as nothing selected.
            val isAnythingSelected = filterItems
                ?.any { filterItem ->
                    (filterItem.jalvolorId != -1L)
                } ?: false

            return if (isAnythingSelected) {
                // Items that describeFilter cannot name are dropped, so criteria can be shorter
                // than filterItems. For example, types [0, 4, 3] with ids [-1, 9, 7] give [All
                // pipelines, Specific user].
                val criteria = filterItems
                    ?.map { filterItem -> describeFilter(session, filterItem) }
                    ?.filterNotNull() ?: emptyList()

                // The lambda adds two nullable counts, treating each null as 0, and the single Int
                // read from the result becomes numberOfItems.
                val numberOfItems: Int = RxExtensions.blockingFirst(
                    nearbyItems
                        .E { it.data().m() }
                        .r(0)
                        .W { itemCount: Int?, counts: Int? ->
                            (itemCount ?: 0) + (counts ?: 0)
                        }
                )

                NearbyFilterApplied(type, numberOfItems, criteria)
            } else {
                null
            }
        }

        // Type codes: 0 pipeline, 1 private filter, 2 public filter, 3 user, 5 custom address
        private fun describeFilter(session: Session, filterItem: FilterItem): String? {
            // Only types 0 and 3 check for the -1 id. Type 5 asks the session whether the id is
            // the default address, 1 and 2 map to fixed labels, and any other type yields null.
            return when(filterItem.type) {
                0 -> {
                    if (filterItem.jalvolorId == -1L) "All pipelines" else "Pipeline"
                }
                1 -> {
                    "Private filter"
                }
                2 -> {
                    "Public filter"
                }
                3 -> {
                    if (filterItem.jalvolorId == -1L) "All users" else "Specific user"
                }
                5 -> {
                    if (session.isDefaultAddress(filterItem.jalvolorId)) {
                        "Default address"
                    } else {
                        "Custom address"
                    }
                }
                else -> { null }
            }
        }
    }
}

// Selected item type of the filter selection
fun d_2<FilterPayload, List<FilterItem>>.getItemType(): FilterPayload? = a

// Selected filter items of the filter selection
fun d_2<FilterPayload, List<FilterItem>>.getFilterItems(): List<FilterItem>? = b
