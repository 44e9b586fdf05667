package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.runtime.p0_2
import app.customfield2.CustomField
import app.models.organization.Organization

/**
 * hasEmptyFields is stored as given; nothing here derives it from customFields.
 */
internal class OrganizationFieldsState(
    val org: p0_2<Organization>,
    val hasEmptyFields: p0_2<Boolean>,
    val customFields: p0_2<List<CustomField>>,
    val labelField: p0_2<CustomField>,
    val addressField: p0_2<CustomField>
)
