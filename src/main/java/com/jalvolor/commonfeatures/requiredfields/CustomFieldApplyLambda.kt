package com.jalvolor.commonfeatures.requiredfields

import app.customfield2.CustomField

suspend fun RequiredFieldsViewModel.customFieldApplyLambda(customField: CustomField) {
    // The view type decides which entity gets the field; if that entity isn't loaded, the value is
    // dropped.
    if (customField.fieldViewType == CustomField.FieldViewType.DEAL) {
        val oldDeal = dealState.value
        if (oldDeal != null) {
            val newDeal = oldDeal.copy().apply {
                // This key goes through setExpectedCloseDate instead of being merged into
                // customFields.
                if (customField.key == "expected_close_date") {
                    setExpectedCloseDate(customField.value)
                } else {
                    customFields = customFieldActions.mergeFields(
                        customFields,
                        customField,
                    )
                }
            }
            dealState.value = newDeal
        }
    }

    if (customField.fieldViewType == CustomField.FieldViewType.PERSON) {
        val oldPerson = personState.value
        if (oldPerson != null) {
            val newPerson = oldPerson.copy().apply {
                customFields = customFieldActions.mergeFields(
                    customFields,
                    customField,
                )
            }
            personState.value = newPerson
        }
    }

    if (customField.fieldViewType == CustomField.FieldViewType.ORGANIZATION) {
        val oldOrganization = organizationState.value
        if (oldOrganization != null) {
            val newOrganization = oldOrganization.copy().apply {
                customFields = customFieldActions.mergeFields(
                    customFields,
                    customField,
                )
            }
            organizationState.value = newOrganization
        }
    }

    // Runs for every view type, even when no state was updated.
    refreshRequiredFields(
        dealState.value,
        personState.value,
        organizationState.value
    )
}
