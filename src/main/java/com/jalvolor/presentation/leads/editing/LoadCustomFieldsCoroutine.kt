/*
 * Returns the repository's getHashKeyedFields result unchanged, with no filtering.
 */
package com.jalvolor.presentation.leads.editing

import app.customfield2.CustomField

suspend fun LeadEditViewModel.loadCustomFields(): List<CustomField> {
    return customFieldRepository.getHashKeyedFields()
}
