/*
 * Records the end of a background sync as the event background_sync.finished. It holds a
 * first-sync flag, overall totals and timings, and an amount and time pair for each of orgs,
 * persons, deals, leads, activities, emails and products. toMap turns the same nineteen values
 * into a plain map keyed by property name.
 */
package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

/**
 * File-private, so it does not clash with the EVENT_NAME constants in the other files of this
 * package.
 */
private const val EVENT_NAME = "background_sync.finished"

/**
 * The class takes every value as given and does not compute anything. totalAmountOfEntities is not
 * checked against the sum of the seven per-type amounts, and the timings are not checked against
 * each other either. Being a data class, equals and hashCode compare all nineteen properties.
 */
data class BackgroundSyncFinishedEvent(
    @field:Expose
    private val isFirstSync: Boolean,
    @field:Expose
    private val totalAmountOfEntities: Long,
    @field:Expose
    private val totalTimeToSync: Long,
    @field:Expose
    private val essentialTimeToSync: Long,
    @field:Expose
    private val orgAmount: Long,
    @field:Expose
    private val orgTimeToSync: Long,
    @field:Expose
    private val personAmount: Long,
    @field:Expose
    private val personTimeToSync: Long,
    @field:Expose
    private val dealAmount: Long,
    @field:Expose
    private val dealTimeToSync: Long,
    @field:Expose
    private val leadAmount: Long,
    @field:Expose
    private val leadTimeToSync: Long,
    @field:Expose
    private val activitiesAmount: Long,
    @field:Expose
    private val activitiesTimeToSync: Long,
    @field:Expose
    private val emailsAmount: Long,
    @field:Expose
    private val emailsTimeToSync: Long,
    @field:Expose
    private val productsAmount: Long,
    @field:Expose
    private val productsTimeToSync: Long,
    @field:Expose
    private val totalRealTimeOfSync: Long
) : BaseEvent(EVENT_NAME) {
    /**
     * Returns a fresh map of exactly nineteen entries, one per constructor property, with each
     * Boolean or Long boxed as Any. Keys match the property names, so renaming a property without
     * updating its key here would split the two outputs.
     */
    fun toMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["isFirstSync"] = isFirstSync
        map["totalAmountOfEntities"] = totalAmountOfEntities
        map["totalTimeToSync"] = totalTimeToSync
        map["essentialTimeToSync"] = essentialTimeToSync
        map["orgAmount"] = orgAmount
        map["orgTimeToSync"] = orgTimeToSync
        map["personAmount"] = personAmount
        map["personTimeToSync"] = personTimeToSync
        map["dealAmount"] = dealAmount
        map["dealTimeToSync"] = dealTimeToSync
        map["leadAmount"] = leadAmount
        map["leadTimeToSync"] = leadTimeToSync
        map["activitiesAmount"] = activitiesAmount
        map["activitiesTimeToSync"] = activitiesTimeToSync
        map["emailsAmount"] = emailsAmount
        map["emailsTimeToSync"] = emailsTimeToSync
        map["productsAmount"] = productsAmount
        map["productsTimeToSync"] = productsTimeToSync
        map["totalRealTimeOfSync"] = totalRealTimeOfSync
        return map
    }
}
