package com.jalvolor.presentation.leads.convert.to.deal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Loads the lead named in the view model's init args and hands it to the view.
 */
class ConvertLeadToDealCoroutine(
    private val viewModel: TaltaTraToDealViewModel
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Without a local lead id there is nothing to load, so the call ends quietly.
        val leadLocalId = viewModel.initArgs.leadLocalId ?: return

        // The lookup runs on the caller's dispatcher, before switching to main.
        val lead = viewModel.leadRepository.findLocalLeadByLocalId(leadLocalId)

        // The loaded lead is applied to the view on the main dispatcher
        withContext(viewModel.ctxProvider.main, LoadLeadIntoView(lead, viewModel))
    }
}
