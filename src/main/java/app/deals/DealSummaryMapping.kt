package app.deals

import app.deal.summary.DealSummaryResponse
import com.jalvolor.models.DealSummary
import com.jalvolor.models.DealSummaryFilter

/**
 * The stage totals the server gave, with the filter they were asked for.
 */
fun DealSummaryResponse.map(
    stageId: Long,
    userId: Long? = null,
    filterId: Long? = null,
    teamId: Long? = null,
    status: String? = null,
): DealSummary = DealSummary(
    DealSummaryFilter(stageId, userId, filterId, teamId, status),
    totalCount,
    totalValueFormatted,
    totalWeightedValueFormatted,
)
