/*
 * Persists the lead held in state, tracks the save, then sends null on the error channel from the
 * main dispatcher; does nothing without a lead.
 */
package com.jalvolor.presentation.leads.editing

import kotlinx.coroutines.withContext

suspend fun LeadEditViewModel.saveLead() {
    val lead = state.value.lead ?: return

    leadSyncRepository.persistLead(lead)
    analytics.leadEvents().trackLeadSaved()
    withContext(contextProvider.mainDispatcher()) {
        leadErrorChannel.send(null)
    }
}
