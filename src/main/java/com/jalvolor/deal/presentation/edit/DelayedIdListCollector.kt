/*
 * Replaces each id/stage pair with the stage id list that the deal repository returns for that id.
 */
package com.jalvolor.deal.presentation.edit

import kotlinx.coroutines.flow.FlowCollector

internal class DelayedIdListCollector(
    private val downstream: FlowCollector<List<Long>>,
    private val viewModel: DealEditViewModel2
) : FlowCollector<Pair<Long, Long?>> {
    override suspend fun emit(value: Pair<Long, Long?>) {
        // Only the first element of the pair is used here, and the stage id is ignored.
        val stageList = viewModel.dealRepository.getStageIds(value.component1())

        downstream.emit(stageList)
    }
}
