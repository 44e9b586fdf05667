package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

/**
 * Event to track when Organizations list is loaded, including information on resources of the sync
 *
 * @param isBackgroundSync Whether sync was triggered by user action in the app or a background sync
 * @param isFilterApplied Whether List UI has a filter applied
 * @param timeUntilUiInteractable Time measured until List was interactable after sync was triggered
 * @param timeUntilDataUpToDate Time measured until all data in the List was loaded from backend after sync was triggered
 * @param amountOfEntitiesInLocal how many entities of this type exist in local DB
 * @param amountOfEntitiesInLocalByFilter how many entities of this type matching this List filter exist in local DB
 * @param amountOfEntitiesOnBackend how many entities of this type exist on the backend
 * @param amountOfEntitiesOnBackendByFilter how many entities of this type matching this List filter exist on the backend
 */
data class OrgListLoaded(
    @Expose
    private val isBackgroundSync: Boolean,
    @Expose
    private val isFilterApplied: Boolean,
    @Expose
    private val timeUntilUiInteractable: Long,
    @Expose
    private val timeUntilDataUpToDate: Long,
    @Expose
    private val amountOfEntitiesInLocal: Long,
    @Expose
    private val amountOfEntitiesInLocalByFilter: Long,
    @Expose
    private val amountOfEntitiesOnBackend: Long,
    @Expose
    private val amountOfEntitiesOnBackendByFilter: Long
) : BaseEvent(EVENT_NAME) {

    /**
     * Builds a new map on every call, so a caller may change it without touching this event. Keys
     * are string literals, so a renamed property keeps its old key here.
     */
    override fun getData(): HashMap<String, Any> {
        val propertyMap = HashMap<String, Any>()
        // Holds eight entries, one per constructor property. Booleans and Longs are stored boxed,
        // and no value can be null.
        propertyMap["isBackgroundSync"] = isBackgroundSync
        propertyMap["isFilterApplied"] = isFilterApplied
        propertyMap["timeUntilUiInteractable"] = timeUntilUiInteractable
        propertyMap["timeUntilDataUpToDate"] = timeUntilDataUpToDate
        propertyMap["amountOfEntitiesInLocal"] = amountOfEntitiesInLocal
        propertyMap["amountOfEntitiesInLocalByFilter"] = amountOfEntitiesInLocalByFilter
        propertyMap["amountOfEntitiesOnBackend"] = amountOfEntitiesOnBackend
        propertyMap["amountOfEntitiesOnBackendByFilter"] = amountOfEntitiesOnBackendByFilter

        return propertyMap
    }
}

/**
 * Private to this file, so the equally named constants of the other events do not clash. This
 * value is passed to BaseEvent as the event's name.
 */
private const val EVENT_NAME = "organizations.list_loaded"
