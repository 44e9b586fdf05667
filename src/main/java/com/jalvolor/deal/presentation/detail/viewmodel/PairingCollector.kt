/*
 * Collector adapter that pairs every stage load state with one deal, which is fixed when the
 * adapter is built.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.models.Deal
import com.jalvolor.models.LoadState
import kotlinx.coroutines.flow.FlowCollector
import app.pipeline.PipelineStage

class PairingCollector(
    private val collector: FlowCollector<Pair<Deal?, LoadState<List<PipelineStage>>>>,
    private val deal: Deal?,
) : FlowCollector<LoadState<List<PipelineStage>>> {
    override suspend fun emit(value: LoadState<List<PipelineStage>>) {
        // The same deal, possibly null, is repeated for every state that arrives.
        collector.emit(deal to value)
    }
}
