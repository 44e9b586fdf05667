/*
 * Looks up an organization by local id and returns a copy of the current draft linked to it, or
 * null when there is no draft.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.lead2.Lead

internal class FetchOrganizationForLeadCoroutine(
    private val viewModel: LeadEditingViewModel,
    private val organizationId: Long
) {

    suspend operator fun invoke(): Lead? {
        val organization = viewModel.organizationRepository.fetchByLocalId(organizationId)
        // A failed lookup clears both the organization and its id.
        return viewModel.leadDraft.value?.copy(
            organizationId = organization?.id,
            organization = organization
        )
    }
}
