/*
 * Groups deal and activity counters and adds them into one total.
 */
package com.jalvolor.models

data class OverdueCounters(
        val overdueDeals: Int,
        val rottenDeals: Int,
        val rottenOrOverdueDeals: Int,
        val overdueActivities: Int,
        val dealsWithoutActivity: Int
) {
    /**
     * Sums four of the five counters and leaves out rottenOrOverdueDeals, so 1, 2, 3, 4 gives 10.
     */
    fun getTotalCount(): Int {
        return overdueDeals + rottenDeals + overdueActivities + dealsWithoutActivity
    }
}
