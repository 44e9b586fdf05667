/*
 * Records a load of the activities list as the event activities.list_loaded. It stores whether the
 * load ran as a background sync and whether a filter was on, two timings, and entity counts taken
 * locally and on the backend, each with and without the filter. Gson @Expose marks every field for
 * output, and toMap returns the same values as a plain map.
 */
package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

/**
 * Private to this file, so the same constant name in the other sync event files does not clash
 * within the package.
 */
private const val EVENT_NAME = "activities.list_loaded"

/**
 * The data class compares all eight properties in equals and hashCode.
 */
data class ActivityListLoaded(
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
     * Makes a new map on each call. Each key spells its property name exactly, and every value is
     * boxed as Any. All eight properties are non-null, so no key is ever left out.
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
