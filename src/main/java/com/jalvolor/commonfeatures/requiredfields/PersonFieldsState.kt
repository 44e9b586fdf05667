package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.runtime.p0_2
import app.customfield2.CustomField
import app.models.organization.Person

/**
 * As in OrganizationFieldsState, hasEmptyFields is stored as given, not derived from customFields.
 */
internal class PersonFieldsState(
    val person: p0_2<Person>,
    val hasEmptyFields: p0_2<Boolean>,
    val customFields: p0_2<List<CustomField>>,
    val labelField: p0_2<CustomField>,
    val phoneField: p0_2<CustomField>,
    val emailField: p0_2<CustomField>,
    val linkedOrganizationField: p0_2<CustomField>
)
