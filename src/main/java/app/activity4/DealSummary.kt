/*
 * Holds counts of open, won and lost deals with a summed amount and an optional title.
 */
package app.activity4

class DealSummary(
    val open: Int,
    val won: Int,
    val lost: Int,
    val sum: Double,
    val title: String?
)
