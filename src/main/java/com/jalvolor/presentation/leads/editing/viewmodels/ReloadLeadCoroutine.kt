/*
 * Persists the current draft and records a lead-updated analytics event; without a draft it does
 * nothing.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

internal class ReloadLeadCoroutine(private val viewModel: LeadEditingViewModel) {

    suspend operator fun invoke() {
        val draft = viewModel.leadDraft.value ?: return
        viewModel.leadChangesRepository.persistLead(draft)
        viewModel.analyticsManager.tracker.trackLeadUpdated()
    }
}
