package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

/**
 * Event to track when Local Changes have been uploaded to backend.
 *
 * @param totalAmountOfEntities Total amount of entities to sync to backend
 * @param totalTimeToUpload Total sync time
 * @param orgAmount Amount of Organizations entities to sync
 * @param orgTimeToUpload Time to sync Organization entities to backend
 * @param personAmount Amount of Person entities to sync
 * @param personTimeToUpload Time to sync Person entities to backend
 * @param dealAmount Amount of Deal entities to sync
 * @param dealTimeToUpload Time to sync Deal entities to backend
 * @param leadAmount Amount of Lead entities to sync
 * @param leadTimeToUpload Time to sync Lead entities to backend
 * @param activitiesAmount Amount of Activity entities to sync
 * @param activitiesTimeToUpload Time to sync Activity entities to backend
 */
data class MobileChangesUploaded(
    @Expose
    private val totalAmountOfEntities: Long,
    @Expose
    private val totalTimeToUpload: Long,
    @Expose
    private val orgAmount: Long,
    @Expose
    private val orgTimeToUpload: Long,
    @Expose
    private val personAmount: Long,
    @Expose
    private val personTimeToUpload: Long,
    @Expose
    private val dealAmount: Long,
    @Expose
    private val dealTimeToUpload: Long,
    @Expose
    private val leadAmount: Long,
    @Expose
    private val leadTimeToUpload: Long,
    @Expose
    private val activitiesAmount: Long,
    @Expose
    private val activitiesTimeToUpload: Long
) : BaseEvent(EVENT_NAME) {

    /**
     * Returns a fresh map on each call with twelve entries, one per constructor property. Keys are
     * string literals, so renaming a property leaves its key unchanged.
     */
    override fun getData(): HashMap<String, Any> {
        val propertyMap = HashMap<String, Any>()

        // The total is stored as passed in and is never checked against the per-type amounts. For
        // example, orgAmount 2 and dealAmount 3 do not force totalAmountOfEntities to be 5.
        propertyMap["totalAmountOfEntities"] = totalAmountOfEntities
        propertyMap["totalTimeToUpload"] = totalTimeToUpload
        propertyMap["orgAmount"] = orgAmount
        propertyMap["orgTimeToUpload"] = orgTimeToUpload
        propertyMap["personAmount"] = personAmount
        propertyMap["personTimeToUpload"] = personTimeToUpload
        propertyMap["dealAmount"] = dealAmount
        propertyMap["dealTimeToUpload"] = dealTimeToUpload
        propertyMap["leadAmount"] = leadAmount
        propertyMap["leadTimeToUpload"] = leadTimeToUpload
        propertyMap["activitiesAmount"] = activitiesAmount
        propertyMap["activitiesTimeToUpload"] = activitiesTimeToUpload

        return propertyMap
    }
}

/**
 * File-private like the other event names in this package, so the same constant name can repeat in
 * each file.
 */
private const val EVENT_NAME = "mobile_changes.uploaded"
