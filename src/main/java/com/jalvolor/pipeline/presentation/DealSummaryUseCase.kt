/*
 * Loads one stage's deal summary for the given filter and maps it into a LoadState carrying a
 * StageHeader with a total value text and a deal count.
 */
package com.jalvolor.pipeline.presentation

import com.jalvolor.models.DealSummary
import com.jalvolor.models.DealSummaryFilter
import com.jalvolor.models.LoadState
import com.jalvolor.models.exceptions.NoDataFoundException
import com.jalvolor.repositories.StageRepository2
import formatting.MonetaryFormatter
import java.math.BigDecimal
import app.pipeline.StageHeader

open class DealSummaryUseCase(
    private val repository: StageRepository2,
    private val monetaryFormatter: MonetaryFormatter
) {

    suspend fun fetchDealSummary(dealSummaryFilter: DealSummaryFilter): LoadState<StageHeader> {
        val stageId = dealSummaryFilter.stageId
        val userId = dealSummaryFilter.userId
        val teamId = dealSummaryFilter.teamId
        val filterId = dealSummaryFilter.filterId
        // User id takes precedence over team id, then filter id; with none set the stage is
        // queried by status "open", e.g. userId=5 with teamId=9 queries by user only.
        val dealSummary: DealSummary? = when {
            userId != null -> repository.fetchStageByUser(stageId, userId)
            teamId != null -> repository.fetchStageByTeam(stageId, teamId)
            filterId != null -> repository.fetchStageByFilter(stageId, filterId)
            else -> repository.fetchStageByStatus(stageId, "open")
        }
        // A null summary or a count of zero still succeeds, with a formatted zero amount and a
        // count of 0.
        return if (dealSummary == null || dealSummary.totalCount == 0) {
            monetaryFormatter.formatBigDecimal(BigDecimal.ZERO)
            LoadState.Success(
                StageHeader(
                    totalValueOfDeals = monetaryFormatter.formatBigDecimal(BigDecimal.ZERO),
                    totalDealCount = 0
                )
            )
        } else {
            if (dealSummary.totalWeightedValueFormatted != null) {
                LoadState.Success(
                    StageHeader(
                        totalValueOfDeals = dealSummary.totalWeightedValueFormatted!!,
                        totalDealCount = dealSummary.totalCount!!.toInt()
                    )
                )
            } else {
                // Only a non-empty summary without a formatted weighted value becomes an error.
                LoadState.Error(NoDataFoundException)
            }
        }
    }
}
