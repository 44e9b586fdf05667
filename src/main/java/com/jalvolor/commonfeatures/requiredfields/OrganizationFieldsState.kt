/*
 * Holds mutable Compose state for an organization: the organization, an empty-fields flag, its
 * custom fields, and its label and address fields.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.runtime.MutableState
import app.customfield2.CustomField
import app.models.organization.Organization

class OrganizationFieldsState(
    val org: MutableState<Organization?>,
    val hasEmptyFields: MutableState<Boolean>,
    val customFields: MutableState<List<CustomField>>,
    val labelField: MutableState<CustomField?>,
    val addressField: MutableState<CustomField?>
)
