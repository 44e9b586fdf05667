/*
 * Exposes deal and stage load-state pairs as a flow of header UI models. Each collect call
 * collects the source once, through a new DealStateMapper that also updates the view model for
 * every pair.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.models.Deal
import com.jalvolor.models.LoadState
import app.deals.ui.DealDetailsHeaderUIModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.pipeline.PipelineStage

class DealStateFlow(
    private val source: Flow<Pair<Deal?, LoadState<List<PipelineStage>>>>,
    private val viewModel: DealDetailViewModel2,
) : Flow<DealDetailsHeaderUIModel> {
    override suspend fun collect(collector: FlowCollector<DealDetailsHeaderUIModel>) {
        source.collect(DealStateMapper(collector, viewModel))
    }
}
