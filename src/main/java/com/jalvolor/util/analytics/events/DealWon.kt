/*
 * Records the stage a deal was won from and the total stage count. The secondary constructor reads
 * them from a StagesSelector, adding one to getCurrentStage(), so 0 becomes 1.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.ui.views.stageselector.StagesSelector

class DealWon constructor(
    @field:Expose private val stageNrWonFrom: Int,
    @field:Expose private val totalNrOfStages: Int,
    @field:Expose
    private val context: String?,
) : BaseEvent() {

    constructor(
        stagesSelector: StagesSelector,
        context: String? = null,
    ) : this(
        stagesSelector.getCurrentStage() + 1,
        stagesSelector.getStages().size,
        context
    )
}
