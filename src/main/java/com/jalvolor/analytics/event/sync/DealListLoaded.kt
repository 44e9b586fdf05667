/*
 * Records a load of the deals list as the event deals.list_loaded. It has the same eight fields as
 * the activities version: a background-sync flag, a filter flag, time until the UI is
 * interactable, time until the data is up to date, and local and backend entity counts, each with
 * and without the filter. The fields are exposed to Gson, and toMap returns them as a map.
 */
package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

/**
 * Private to this file, so the matching constant names across the sync events stay separate.
 */
private const val EVENT_NAME = "deals.list_loaded"

/**
 * As a data class, equality covers all eight properties.
 */
data class DealListLoaded(
    @field:Expose
    private val isBackgroundSync: Boolean,
    @field:Expose
    private val isFilterApplied: Boolean,
    @field:Expose
    private val timeUntilUiInteractable: Long,
    @field:Expose
    private val timeUntilDataUpToDate: Long,
    @field:Expose
    private val amountOfEntitiesInLocal: Long,
    @field:Expose
    private val amountOfEntitiesInLocalByFilter: Long,
    @field:Expose
    private val amountOfEntitiesOnBackend: Long,
    @field:Expose
    private val amountOfEntitiesOnBackendByFilter: Long
) : BaseEvent(EVENT_NAME) {
    /**
     * Builds a new HashMap on each call, with eight entries whose keys are the property names. The
     * key set matches the one in ActivityListLoaded.toMap, so both list events share one layout.
     */
    fun toMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["isBackgroundSync"] = isBackgroundSync
        map["isFilterApplied"] = isFilterApplied
        map["timeUntilUiInteractable"] = timeUntilUiInteractable
        map["timeUntilDataUpToDate"] = timeUntilDataUpToDate
        map["amountOfEntitiesInLocal"] = amountOfEntitiesInLocal
        map["amountOfEntitiesInLocalByFilter"] = amountOfEntitiesInLocalByFilter
        map["amountOfEntitiesOnBackend"] = amountOfEntitiesOnBackend
        map["amountOfEntitiesOnBackendByFilter"] = amountOfEntitiesOnBackendByFilter
        return map
    }
}
