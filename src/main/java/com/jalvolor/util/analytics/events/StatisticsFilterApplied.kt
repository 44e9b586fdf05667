package com.jalvolor.util.analytics.events

/**
 * Event of statistics filter is applied
 *
 * @param filterId  - jalvolor id of selected filter
 * @param pipelineId - jalvolor id of selected pipeline
 * @param userId - jalvolor id of selected user
 */
class StatisticsFilterApplied(
    filterId: Long,
    pipelineId: Long,
    userId: Long

) : StatisticsOpened(filterId, pipelineId, userId)
