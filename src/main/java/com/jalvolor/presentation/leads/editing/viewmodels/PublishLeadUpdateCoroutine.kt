/*
 * Refreshes the title from a possibly null updated lead, then replaces the draft only when a lead
 * is given.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.lead2.Lead

internal class PublishLeadUpdateCoroutine(
    private val viewModel: LeadEditingViewModel,
    private val updatedLead: Lead?
) {

    operator fun invoke() {
        viewModel.updateTitle(updatedLead)
        if (updatedLead != null) {
            viewModel.leadDraft.value = updatedLead
        }
    }
}
