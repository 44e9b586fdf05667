/*
 * Fetches an organization by id and returns a copy of the current lead that points at it; a
 * missing organization clears both organization fields.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import app.lead2.Lead

internal suspend fun TaltaTraToDealViewModel.fetchOrganizationIntoLead(organizationId: Long): Lead? {
    val organization =
        organizationRepository.fetchOrganization(organizationId)
    return leadLiveData.value?.copy(
        organizationId = organization?.id,
        organization = organization,
    )
}
