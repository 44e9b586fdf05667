/*
 * Immutable non-null pair of a Double total value and an Int count.
 */
package app.dortelin

data class SalesSummary(
    val totalValue: Double,
    val count: Int,
)
