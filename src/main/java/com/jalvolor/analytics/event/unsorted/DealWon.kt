package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class DealWon(
    @Expose
    @SerializedName("won_from_stage_nr")
    private val stageNrWonFrom: Int,
    @Expose
    @SerializedName("stages_total_count")
    private val totalNrOfStages: Int,
    @Expose
    @SerializedName("context")
    private val context: String?
) :
    BaseEvent("deal.won")
