/*
 * Maps user actions on custom field rows of the lead edit screen to navigation, view-model events
 * and clipboard copies. onFieldCleared branches on the field type, onFieldUpdated both emits an
 * event and forwards the field to the custom-fields navigator, and onValueCopied writes the text
 * to the clipboard through the held Context.
 */
package com.jalvolor.presentation.leads.editing

import android.content.Context
import app.config.CustomFieldsNavigator
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.customfields.CustomFieldListener
import app.navigation.AppNavigator
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.presentation.leads.editing.LeadEditViewModel.LeadEditEvent

internal class CustomFieldsListener(
    private val onEvent: (LeadEditEvent) -> Unit,
    private val customFieldsNavigator: CustomFieldsNavigator,
    private val appNavigator: AppNavigator,
    private val context: Context
) : CustomFieldListener {
    /**
     * A null value skips the action, and for PERSON and ORGANIZATION the value must parse as a
     * Long or toLong throws; types other than the four listed do nothing.
     */
    override fun onFieldCleared(customField: CustomField) {
        when (customField.fieldType) {
            CustomFieldType.ADDRESS       -> customField.value?.let(appNavigator::openMapAddress)
            CustomFieldType.PERSON        -> customField.value?.toLong()
                ?.let { customFieldsNavigator.openPersonCustomFields("lead details", it, appNavigator) }

            CustomFieldType.ORGANIZATION  -> customField.value?.toLong()
                ?.let { customFieldsNavigator.openOrganizationCustomFields("lead details", it, appNavigator) }

            CustomFieldType.PHONE         -> onEvent(LeadEditEvent.CustomFieldCallClicked(customField))
            else                          -> Unit
        }
    }

    override fun onFieldUpdated(customField: CustomField) {
        onEvent(LeadEditEvent.CustomFieldClicked(customField))
        customFieldsNavigator.updateCustomField(customField)
    }

    override fun onValueCopied(value: String) {
        ClipboardUtils.copyTextToClipboard(value, context)
    }
}
