/*
 * Produces display text for one custom field by passing it to the value formatter.
 */
package com.jalvolor.presentation.leads.editing

import app.customfield2.CustomField

suspend fun LeadEditViewModel.resolveCustomField(customField: CustomField): String {
    return customFieldValueFormatter.formatCustomFieldValue(customField)
}
