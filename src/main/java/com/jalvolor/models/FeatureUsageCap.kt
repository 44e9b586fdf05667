/*
 * Usage of a capped feature; unlimited() returns zero usage, an Int.MAX_VALUE cap, and capping
 * off.
 */
package com.jalvolor.models

data class FeatureUsageCap(
    val usage: Int,
    val cap: Int,
    val isCapped: Boolean,
    val deals: Int,
    val leads: Int
) {

    fun percentUsed(): Int {
        // Usage 7 of cap 9 gives 77.77, floored to 77.
        return Math.floor((usage / cap.toDouble() * HUNDRED_PERCENT)).toInt()
    }

    fun isCapReached(): Boolean {
        return isCapped && usage >= cap
    }

    companion object {

        private const val HUNDRED_PERCENT = 100

        fun unlimited(): FeatureUsageCap {
            return FeatureUsageCap(0, Int.MAX_VALUE, false, 0, 0)
        }
    }
}
