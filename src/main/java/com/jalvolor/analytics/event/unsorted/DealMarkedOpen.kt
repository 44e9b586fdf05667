/*
 * Defines the deal.marked_as_open event: the stage number the deal was reopened from, the total
 * number of stages and an optional context.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "deal.marked_as_open"

/**
 * Unsorted event
 */
internal class DealMarkedOpen(
    @Expose
    @SerializedName("stage_nr_reopen_from")
    private val stageNrReopenFrom: Int,
    @Expose
    @SerializedName("total_nr_of_stages")
    private val totalNrOfStages: Int,
    @Expose
    @SerializedName("context")
    private val context: String?
) :
    BaseEvent(EVENT_NAME)
