package app.activity4

import com.jalvolor.models.DealSummary
import com.jalvolor.models.DealSummaryFilter

/**
 * A row of deals_summary: the deal count and value totals of one stage, for a filter, user or team.
 */
data class DealSummaryRoom(
    val id: Long,
    val stageId: Long,
    val filterId: Long?,
    val userId: Long?,
    val teamId: Long?,
    val status: String?,
    val totalCount: Int?,
    val totalValueFormatted: String?,
    val totalWeightedValueFormatted: String?
) {
    companion object FACTORY {
        /** A new row (id 0 lets the table assign one) for the summary's stage and criteria. */
        fun fromModel(summary: DealSummary): DealSummaryRoom = with(summary.dealSummaryFilter) {
            DealSummaryRoom(
                id = 0, stageId = stageId, filterId = filterId, userId = userId, teamId = teamId, status = status,
                totalCount = summary.totalCount,
                totalValueFormatted = summary.totalValueFormatted,
                totalWeightedValueFormatted = summary.totalWeightedValueFormatted,
            )
        }
    }
}

fun toDealSummaryModel(row: DealSummaryRoom): DealSummary = DealSummary(
    DealSummaryFilter(row.stageId, row.userId, row.filterId, row.teamId, row.status),
    row.totalCount, row.totalValueFormatted, row.totalWeightedValueFormatted,
)
