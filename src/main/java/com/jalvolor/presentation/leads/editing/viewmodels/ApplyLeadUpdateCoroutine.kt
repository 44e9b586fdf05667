/*
 * Publishes a loaded lead to the editing view model, setting title state first and then the draft.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.lead2.Lead
import text.isNullOrBlank

internal class ApplyLeadUpdateCoroutine(
    private val lead: Lead,
    private val viewModel: LeadEditingViewModel
) {

    operator fun invoke() {
        // A null or blank title is routed through updateTitle rather than shown as it is.
        if (lead.title.isNullOrBlank()) {
            viewModel.updateTitle(lead)
        } else {
            viewModel.titleLive.value = lead.title
        }
        viewModel.leadDraft.value = lead
    }
}
