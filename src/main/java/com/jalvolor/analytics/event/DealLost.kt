/*
 * Builds the deal.lost analytics event, recording the stage the deal was lost from, the total
 * number of stages, the context and how lost reasons were set up.
 */
package com.jalvolor.analytics.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.LostReason

class DealLost(
    freeFromLostReasonEnabled: Boolean,
    isFreeForm: Boolean,
    @field:Expose
    @field:SerializedName("lost_from_stage_nr") private val stageNrLostFrom: Int,
    @field:Expose
    @field:SerializedName("stages_total_count") private val totalNrOfStages: Int,

    @field:Expose
    private val context: String?,
    lostReasons : List<LostReason>
) : BaseEvent(
    name = "deal.lost"
) {
    @field:Expose
    @field:SerializedName("lost_reason_type")
    private val lostReasonType: String = if(isFreeForm) "freeform" else "predefined"
    /**
     * The reason list decides first: an empty list gives "freeform" whatever the flag says. A
     * non-empty list with freeform enabled gives "combined", and anything else gives "predefined".
     */
    @field:Expose
    @field:SerializedName("lost_reason_settings")
    private val lostReasonSettings: String = when{
        lostReasons.isEmpty() -> "freeform"
        freeFromLostReasonEnabled -> "combined"
        else -> "predefined"
    }
}
