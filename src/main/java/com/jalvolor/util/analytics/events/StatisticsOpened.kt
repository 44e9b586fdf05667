package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.ui.views.filter.FilterLabels

/**
 * Event of opening of Statistics screen
 *
 * @param filterId  - jalvolor id of selected filter
 * @param pipelineId - jalvolor id of selected pipeline
 * @param userId - jalvolor id of selected user
 */
open class StatisticsOpened(
    filterId: Long,
    pipelineId: Long,
    userId: Long

) : BaseEvent() {

    /**
     * Always holds three entries, in the order filter label, pipeline, user.
     */
    @Expose
    private val filterCriteria = mutableListOf<String>()

    init {
        // Only positive ids count as a selection. Zero or negative means "all", so a pipelineId of
        // 0 gives "All pipelines".
        val pipelineFilter = if (pipelineId > 0) "Pipeline" else "All pipelines"
        val userFilter = if (userId > 0) "User" else "All users"
        filterCriteria.add(0, FilterLabels.filterLabel(filterId))
        filterCriteria.add(1, pipelineFilter)
        filterCriteria.add(2, userFilter)
    }
}
