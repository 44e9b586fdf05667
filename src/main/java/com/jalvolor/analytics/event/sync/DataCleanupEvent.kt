/*
 * Records the event sync.data_cleanup with the number of deleted records, in total and by person,
 * org, deal, lead and email.
 */
package com.jalvolor.analytics.event.sync

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

/**
 * File-private to avoid clashing with the same-named constants in the sibling files.
 */
private const val EVENT_NAME = "sync.data_cleanup"

/**
 * Unlike the other sync events, this is a plain class with no toMap. Its counts reach output only
 * through the Gson-exposed fields. The total is passed in, not summed from the five counts.
 */
class DataCleanupEvent(
    @field:Expose
    private val totalEntitiesDeleted: Int,
    @field:Expose
    private val deletedPersonCount: Int,
    @field:Expose
    private val deletedOrgCount: Int,
    @field:Expose
    private val deletedDealCount: Int,
    @field:Expose
    private val deletedLeadCount: Int,
    @field:Expose
    private val deletedEmailCount: Int
) : BaseEvent(
    EVENT_NAME
)
