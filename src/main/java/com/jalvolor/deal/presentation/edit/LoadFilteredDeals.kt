/*
 * Creates a deal from the organization, person, owner, pipeline and title held in the view model's
 * deal input, and returns the repository's result, which may be null.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal
import kotlinx.coroutines.CoroutineScope

internal class LoadFilteredDeals(
    private val viewModel: DealEditViewModel2,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): Deal? = viewModel.dealRepository.createDeal(
        viewModel.dealInput.organizationId,
        viewModel.dealInput.personId,
        viewModel.dealInput.ownerId,
        viewModel.dealInput.pipelineId,
        viewModel.dealInput.title,
    )
}
