/*
 * Emits true only when the deal's product count is above zero; a null deal or a null count counts
 * as zero, so it emits false.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal2
import kotlinx.coroutines.flow.FlowCollector

internal class PositiveValueCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Deal2?> {
    override suspend fun emit(deal: Deal2?) {
        downstream.emit((deal?.getProductCount()?.toDouble() ?: 0.0) > 0.0)
    }
}
