/*
 * Contract for asking whether a list of custom fields contains read-only required fields.
 */
package com.jalvolor.person.presentation.edit

import app.customfield2.CustomField

interface ReadOnlyFieldChecker {
    fun hasReadOnlyRequiredFields(fields: List<CustomField>? = null): Boolean
}
