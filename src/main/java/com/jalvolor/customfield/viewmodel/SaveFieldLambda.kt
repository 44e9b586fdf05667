/*
 * Formats a field's value through the view model, stores that text back on the same CustomField,
 * and wraps the field as a list item.
 */
package com.jalvolor.customfield.viewmodel

import app.customfield2.CustomField
import kotlinx.coroutines.CoroutineScope

internal class SaveFieldLambda(private val viewModel: EntityCustomFieldViewModel, private val customField: CustomField) {
    suspend operator fun invoke(scope: CoroutineScope): CustomFieldUIModel.Item {
        val customFieldValue: String? = viewModel.displayableExtensionsAccessor.formatCustomFieldValue(customField);
        // This mutates the caller's field, so the Item built next carries the formatted text,
        // including null.
        customField.setValueText(customFieldValue)
        return CustomFieldUIModel.Item(customField)
    }
}
