/*
 * Applies the lead title step first, then publishes the lead as current.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import app.lead2.Lead

internal fun TaltaTraToDealViewModel.publishSavedLead(updatedLead: Lead) {
    val viewModel = this
    viewModel.applyLeadTitle(updatedLead)
    leadLiveData.value = updatedLead
}
