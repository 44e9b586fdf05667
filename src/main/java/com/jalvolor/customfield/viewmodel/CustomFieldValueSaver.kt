/*
 * Acts on a custom field's value according to its field type. Phone, person, organization and
 * email fields go to view-model helpers, and addresses open the location screen. Text goes on as a
 * search query only when it is a web URL.
 */
package com.jalvolor.customfield.viewmodel

import analytics3.CrashReporter
import android.util.Patterns
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.navigation.NavigationEvent

suspend fun EntityCustomFieldViewModel.CustomFieldValueSaver(customField: CustomField) {
    // A field with a null value does nothing, whatever its type.
    customField.value?.let {
        when (customField.fieldType) {
            CustomFieldType.PHONE -> sendCallFieldUpdate(it, customField)
            CustomFieldType.ADDRESS -> {
                commandChannel.send(
                    NavigationEvent.NavigateToLocation(
                        locationDetails = it
                    )
                )
            }
            CustomFieldType.PERSON -> handleLeadField(customField)
            CustomFieldType.ORGANIZATION -> handleFieldSave(customField)
            CustomFieldType.EMAIL -> {
                sendTitleUpdate(it)
            }
            CustomFieldType.TEXT -> {
                // The value is trimmed only for matching, so surrounding spaces still allow a URL
                // match, but the untrimmed value is what gets sent.
                if (Patterns.WEB_URL.matcher(it.trim()).matches()) {
                    sendSearchQuery(it)
                } else {
                    // Text that is not a URL is reported to CrashReporter with the field type, and
                    // nothing else happens.
                    CrashReporter.reportError(
                        RuntimeException(
                            "Unrecognized custom field: ${customField.fieldType}"
                        )
                    )
                }
            }
            else -> {
                CrashReporter.reportError(
                    RuntimeException(
                        "Unrecognized custom field: ${customField.fieldType}"
                    )
                )
            }
        }
    }
}
