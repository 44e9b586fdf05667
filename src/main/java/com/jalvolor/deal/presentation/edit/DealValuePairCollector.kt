/*
 * Forwards each deal downstream as a pair of its pipeline ID, converted to Long, and its stage,
 * which may be null.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal
import kotlinx.coroutines.flow.FlowCollector

internal class DealValuePairCollector(
    private val downstream: FlowCollector<Pair<Long?, Long?>>,
) : FlowCollector<Deal?> {
    override suspend fun emit(value: Deal?) {
        // Null deals and deals without a pipeline ID emit nothing.
        val deal = value ?: return
        val dealPipelineId = deal.pipelineId ?: return
        downstream.emit(Pair(dealPipelineId.toLong(), deal.stage))
    }
}
