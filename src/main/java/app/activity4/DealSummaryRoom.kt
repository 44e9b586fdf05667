package app.activity4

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
)
