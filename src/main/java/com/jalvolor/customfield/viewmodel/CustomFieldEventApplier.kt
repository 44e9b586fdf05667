/*
 * Applies a visibility choice from a fields event to the entity loaded in the view model's UI
 * state, then saves that entity through the repository for its type. The chosen option id, or -1,
 * is written to visibleTo before update is called.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.models.AnalyticsEntityType
import id.valueOrNull

suspend fun EntityCustomFieldViewModel.CustomFieldEventApplier(event: FieldsEvent.VisibleToSelected) {
    // -1 is stored when no option id is given
    val visibleTo = event.option.id ?: -1
    // Only deal, person, organization and lead are handled, and any other entity type is ignored.
    // In each branch, absent or not yet loaded details (valueOrNull gives null) make the function
    // return without saving.
    when (entityType) {
        AnalyticsEntityType.DEAL -> {
            val deal = uiState.value.dealDetails?.valueOrNull()?.deal ?: return
            deal.visibleTo = visibleTo
            dealRepository.update(deal)
        }
        AnalyticsEntityType.PERSON -> {
            val person = uiState.value.personDetails?.valueOrNull()?.person ?: return
            person.visibleTo = visibleTo
            personRepository.update(person)
        }
        AnalyticsEntityType.ORG -> {
            val organization = uiState.value.organizationDetails?.valueOrNull()?.organization ?: return
            organization.visibleTo = visibleTo
            organizationRepository.update(organization)
        }
        AnalyticsEntityType.LEAD -> {
            val lead = uiState.value.leadDetails?.valueOrNull()?.lead ?: return
            lead.visibleTo = visibleTo
            leadRepository.update(lead)
        }
        else -> Unit
    }
}
