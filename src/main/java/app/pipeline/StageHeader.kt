/*
 * Holds a stage's total deal value, already formatted as text, and its deal count.
 */
package app.pipeline

data class StageHeader(val totalValueOfDeals: String, val totalDealCount: Int)
