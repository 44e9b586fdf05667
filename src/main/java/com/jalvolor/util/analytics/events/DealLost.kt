/*
 * Describes a lost deal: the stage it was lost from, the number of stages, the kind of lost reason
 * given, and the lost reason setup read from the session store and a stored flag.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.ui.views.stageselector.StagesSelector
import et.Session
import ph.UserSelfStorageHelper

class DealLost(
    session: Session,
    userSelfStorageHelper: UserSelfStorageHelper,
    isFreeFormLostReason: Boolean,
    @field:Expose private val stageNrLostFrom: Int,
    @field:Expose private val totalNrOfStages: Int,
    @field:Expose
    private val context: String?,
) : BaseEvent() {

    /**
     * Adds one to getCurrentStage(). For example, a current stage of 2 among 5 stages is reported
     * as 3 of 5.
     */
    constructor(
        session: Session,
        userSelfStorageHelper: UserSelfStorageHelper,
        stagesSelector: StagesSelector,
        isFreeFormLostReason: Boolean,
        context: String? = null,
    ) : this(
        session,
        userSelfStorageHelper,
        isFreeFormLostReason,
        stagesSelector.getCurrentStage() + 1,
        stagesSelector.getStages().size,
        context
    )

    @Expose
    private val lostReasonType = if (isFreeFormLostReason) "freeform" else "predefined"

    /**
     * With no predefined reasons the setting is "freeform". Otherwise the stored flag picks
     * "combined" when true and "predefined" when false.
     */
    @Expose
    private val lostReasonSettings = if (session.stores.lostReasons.getReasons()
            .isNotEmpty()
    ) {
        userSelfStorageHelper.getBoolean("free.form.lost.reason.enabled").let {
            if (it) "combined" else "predefined"
        }
    } else {
        "freeform"
    }
}
