/*
 * Applies an edited custom field to the deal, person or organization state that matches the
 * field's view type. At most one branch runs, since each one tests for a different view type. Each
 * branch copies the current object, merges the field into the copy and writes the copy back into
 * state. When the matching state is null, nothing is changed. Required fields are still refreshed
 * with whatever all three states then hold.
 */
package com.jalvolor.commonfeatures.requiredfields

import app.customfield2.CustomField

suspend fun RequiredFieldsViewModel.customFieldApplyLambda(customField: CustomField) {
    if (customField.fieldViewType == CustomField.FieldViewType.DEAL) {
        val oldDeal = dealItemState.value
        if (oldDeal != null) {
            // The edit is made on a copy, and the state gets a new object reference instead of the
            // held object being mutated in place.
            val newDeal = oldDeal.copy().apply {
                // This key is set as the deal's expected close date instead of being merged into
                // customFields.
                if (customField.key == "expected_close_date") {
                    expectedCloseDate = customField.value
                } else {
                    customFields = customFieldActions.mergeFields(
                        customFields,
                        customField,
                    )
                }
            }
            dealItemState.value = newDeal
        }
    }

    if (customField.fieldViewType == CustomField.FieldViewType.PERSON) {
        val oldPerson = personItemState.value
        if (oldPerson != null) {
            val newPerson = oldPerson.copy().apply {
                customFields = customFieldActions.mergeFields(
                    customFields,
                    customField,
                )
            }
            personItemState.value = newPerson
        }
    }

    if (customField.fieldViewType == CustomField.FieldViewType.ORGANIZATION) {
        val oldOrganization = organizationItemState.value
        if (oldOrganization != null) {
            val newOrganization = oldOrganization.copy().apply {
                customFields = customFieldActions.mergeFields(
                    customFields,
                    customField,
                )
            }
            organizationItemState.value = newOrganization
        }
    }

    // This runs after the writes above, so it sees the updated object. It also runs when no branch
    // matched or the state was null.
    refreshRequiredFields(
        dealItemState.value,
        personItemState.value,
        organizationItemState.value
    )
}
