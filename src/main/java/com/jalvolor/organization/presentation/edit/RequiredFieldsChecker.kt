/*
 * Declares a Boolean check over an optional, nullable list of custom fields.
 */
package com.jalvolor.organization.presentation.edit

import app.customfield2.CustomField

interface RequiredFieldsChecker {
    @Suppress("kotlin:S6311")
    fun hasReadOnlyRequiredFields(fields: List<CustomField>? = null): Boolean
}
