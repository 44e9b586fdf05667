/*
 * Flow that re-emits each stage load state from source as a pair with the given deal through
 * PairingCollector. Each collect call collects source again.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.models.Deal
import com.jalvolor.models.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.pipeline.PipelineStage

class PairingFlow(
    private val source: Flow<LoadState<List<PipelineStage>>>,
    private val deal: Deal?
) : Flow<Pair<Deal?, LoadState<List<PipelineStage>>>> {
    override suspend fun collect(collector: FlowCollector<Pair<Deal?, LoadState<List<PipelineStage>>>>) {
        source.collect(PairingCollector(collector, deal))
    }
}
