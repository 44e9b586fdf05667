/*
 * Turns each pair of an id and an optional stage id into DealEditParams, using the view model's
 * deal repository to fetch the pipeline for that id and then its stages.
 */
package com.jalvolor.deal.presentation.edit

import kotlinx.coroutines.flow.FlowCollector

internal class DealSummaryCollector(
    private val downstream: FlowCollector<DealEditParams?>,
    private val viewModel: DealEditViewModel2,
) : FlowCollector<Pair<Long, Long?>> {
    override suspend fun emit(value: Pair<Long, Long?>) {
        val (id, stageId) = value
        val pipeline = viewModel.dealRepository.fetchPipeline(id)
        if (pipeline == null) {
            // An unknown pipeline emits null instead of params, so downstream consumers must
            // accept null.
            downstream.emit(null)
        } else {
            // Stages are read only once the pipeline exists, and an empty list with no stage id
            // leaves the selection null.
            val stageList = viewModel.dealRepository.getStagesForPipeline(id)
            downstream.emit(
                DealEditParams(
                    pipeline.name,
                    id,
                    0L,
                    stageList,
                    // Without an explicit stage, the first stage of the pipeline is selected
                    stageId ?: stageList.firstOrNull()?.id,
                    probability = pipeline.isDealProbability
                )
            )
        }
    }
}
