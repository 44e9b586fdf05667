/*
 * Pushes a lead into the screen state and keeps a separate copy for edits, then converts and
 * observes it; a null lead does nothing.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import app.lead2.Lead

internal suspend fun TaltaTraToDealViewModel.loadLeadIntoView(lead: Lead?) {
    lead ?: return
    leadLiveData.value = lead
    leadChanges.value = lead.copy()
    dealTitle.value = lead.title
    // A missing amount shows as zero.
    dealValue.value = lead.amount ?: 0.toDouble()
    convertLead(lead)
    customFieldsState.value = lead.customFields
    observeLead(lead)
}
