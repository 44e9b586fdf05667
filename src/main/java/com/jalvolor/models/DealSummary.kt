/*
 * Totals for one deal filter: a count and two preformatted money strings, each nullable when
 * unknown.
 */
package com.jalvolor.models

data class DealSummary(
    val dealSummaryFilter: DealSummaryFilter,
    val totalCount: Int?,
    val totalValueFormatted: String?,
    val totalWeightedValueFormatted: String?
) {
    /**
     * Produces the same text as Kotlin's generated data-class toString, listing all four fields.
     */
    override fun toString(): String {
        return "DealSummary(dealSummaryFilter=$dealSummaryFilter, totalCount=$totalCount, totalValueFormatted=$totalValueFormatted, totalWeightedValueFormatted=$totalWeightedValueFormatted)"
    }
}
