/*
 * Describes a new deal using values from the caller plus values derived from the deal and the
 * session's stage store.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.Deal
import com.jalvolor.sqlite.entities.toDealSqlite
import et.Session
import kh.CustomFieldCounter

class DealCreated(
    session: Session,
    deal: Deal,
    @Expose
    private val custom_field_count: Int,
    @Expose
    private val hasDealValue: Boolean,
    defaultVisibility: Int,
    @field:Expose
    private val source: String?,
) : BaseEvent() {

    /**
     * False when the deal has no stageId.
     */
    @Expose
    private val isFirstStage: Boolean =
        deal.stageId?.let { session.stores.stages.isFirstStage(it) } ?: false

    @Expose
    private val linkedTo: List<String> = listOfNotNull(
        if (deal.person != null) "Person" else null,
        if (deal.organization != null) "Organization" else null,
    )

    /**
     * A visibleTo of 1 gives "Owner & followers"; any other value gives "Entire company".
     */
    @Expose
    private val visibilityLabel: String =
        if (deal.visibleTo == 1) "Owner & followers" else "Entire company"

    @Expose
    private val isDefaultVisibility: Boolean =
        deal.visibleTo == defaultVisibility

    /**
     * The deal is converted to its SQLite form only to reach customFields.
     */
    @Expose
    private val filled_custom_field_count: Int = CustomFieldCounter.countFilled(deal.toDealSqlite().customFields)

}
