/*
 * Wraps a deal with its stage's order number and the total stage count.
 */
package com.jalvolor.models

data class DealWithStageOrder(
    val deal: Deal,
    val stageOrderNr: Long,
    val stageCount: Long
) {
    /**
     * The printed label is DealWithStageOrderAndStageCount, not the class name, so log searches
     * must use that label.
     */
    override fun toString(): String {
        return "DealWithStageOrderAndStageCount(deal=$deal, stageOrderNr=$stageOrderNr, stageCount=$stageCount)"
    }
}
