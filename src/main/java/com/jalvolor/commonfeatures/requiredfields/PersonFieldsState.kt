/*
 * Holds mutable Compose state for a person: the person, an empty-fields flag, custom fields, and
 * the label, phone, email and linked-organization fields.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.runtime.MutableState
import app.customfield2.CustomField
import app.models.organization.Person

class PersonFieldsState(
    val person: MutableState<Person?>,
    val hasEmptyFields: MutableState<Boolean>,
    val customFields: MutableState<List<CustomField>>,
    val labelField: MutableState<CustomField?>,
    val phoneField: MutableState<CustomField?>,
    val emailField: MutableState<CustomField?>,
    val linkedOrganizationField: MutableState<CustomField?>
)
