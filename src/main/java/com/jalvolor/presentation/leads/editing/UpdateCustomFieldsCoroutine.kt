/*
 * Replaces the custom fields in the view model's state with the given list, using an atomic
 * update.
 */
package com.jalvolor.presentation.leads.editing

import app.customfield2.CustomField
import kotlinx.coroutines.flow.update

suspend fun LeadEditViewModel.updateCustomFields(result: List<CustomField>) {
    state.update { state -> state.copy(customFields = result) }
}
