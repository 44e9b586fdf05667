/*
 * Fills the given lead's person and organization from the local ids in the view model's init
 * arguments, each looked up in its own repository.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.lead2.Lead

internal class ResolveLeadLinksCoroutine(
    private val viewModel: LeadEditingViewModel,
    private val lead: Lead
) {

    suspend operator fun invoke() {
        // Without a person local id the lead's person fields stay untouched; a failed lookup sets
        // both to null.
        viewModel.initArgs.personId?.let { localId ->
            viewModel.personRepository.getByLocalIdInTransaction(localId).let {
                lead.person = it
                lead.personId = it?.id
            }
        }
        viewModel.initArgs.organizationId?.let { localId ->
            viewModel.organizationRepository.fetchByLocalId(localId).let {
                lead.organization = it
                lead.organizationId = it?.id
            }
        }
    }
}
