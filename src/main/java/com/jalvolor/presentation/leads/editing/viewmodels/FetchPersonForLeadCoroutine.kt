/*
 * Looks up a person by local id inside a transaction and returns a copy of the current draft
 * linked to that person, or null when there is no draft.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.lead2.Lead

internal class FetchPersonForLeadCoroutine(
    private val viewModel: LeadEditingViewModel,
    private val personId: Long
) {

    suspend operator fun invoke(): Lead? {
        val person = viewModel.personRepository.getByLocalIdInTransaction(personId)
        return viewModel.leadDraft.value?.copy(
            personId = person?.id,
            person = person
        ).also { lead ->
            // Take over the person's named organization when the lead has none yet.
            val organization = person?.organization ?: return@also
            // An organization already on the lead is kept, and an organization without a name is
            // never taken over.
            if (lead?.organization != null || organization.name == null) return@also
            lead?.organization = organization
            lead?.organizationId = organization.id
        }
    }
}
