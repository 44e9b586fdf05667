/*
 * Puts a lead into the draft, a copied snapshot, the title and the value, then saves it. A null
 * lead keeps the draft and value but clears the snapshot and title.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.lead2.Lead

internal suspend fun LeadEditingViewModel.leadUpdateCoroutine(lead: Lead?) {
    lead?.let { leadDraft.value = it }
    originalLead.value = lead?.copy()
    titleLive.value = lead?.title
    lead?.amount?.let { valueLive.value = it.toDouble() }
    saveLead(lead)
}
