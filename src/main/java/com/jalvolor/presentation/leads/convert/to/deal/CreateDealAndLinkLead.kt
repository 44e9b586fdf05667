/*
 * Creates a deal from the current lead and the selected stage data, then links the lead to the new
 * deal on success or publishes an error on failure.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.createDealAndLinkLead(viewModel: TaltaTraToDealViewModel) {
    val lead = viewModel.leadLiveData.value
    // The lead object held by the live data is changed in place, before the null check.
    lead?.title = viewModel.leadTitle
    val dealData = viewModel.stageSelection.value
    if (lead == null || dealData == null) {
        return
    }
    val result = viewModel.dealRepository.createDeal(lead, dealData)
    if (result.isSuccessful) {
        val leadId = result.data?.id
        // A success that carries no id ends here and does nothing more.
        leadId?.let { id ->
            viewModel.saveLeadForDeal(id, lead)
            viewModel.handleDealCreated(lead, result)
        }
    } else {
        // The error state is published from the main dispatcher.
        withContext(viewModel.coroutineProvider.main) {
            viewModel.showDealCreationError(result)
        }
    }
}
