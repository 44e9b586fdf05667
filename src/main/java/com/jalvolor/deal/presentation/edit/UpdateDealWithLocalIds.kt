package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal
import kotlinx.coroutines.CoroutineScope

internal class UpdateDealWithLocalIds(
    private val deal: Deal,
    private val viewModel: DealEditViewModel2,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Carry the stage and pipeline of the deal currently being edited over to the copy
        val dealWithLocalIds = deal.copy()
        // A null currentDeal sets both stage and pipelineId to null on the copy. The passed deal
        // is not changed by these assignments.
        dealWithLocalIds.stage = viewModel.currentDeal?.stage
        dealWithLocalIds.pipelineId = viewModel.currentDeal?.pipelineId

        viewModel.dealRepository.deleteDeal(dealWithLocalIds)
    }
}
