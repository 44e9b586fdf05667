/*
 * Loads a person by local id and returns a copy of the current lead linked to that person, or null
 * when there is no current lead.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import app.lead2.Lead

internal suspend fun TaltaTraToDealViewModel.loadDealIntoLead(personId: Long): Lead? {
    val person = personRepository.getByLocalIdInTransaction(personId)
    val updatedLead = leadLiveData.value?.copy(
        personId = person?.id,
        person = person,
    )
    // Fall back to the person's organization when the lead has none.
    val organization = person?.organization
    // An organization the lead already has is kept.
    if (updatedLead?.organization == null && organization != null) {
        updatedLead?.organization = organization
        updatedLead?.organizationId = organization.id
    }
    return updatedLead
}
