/*
 * Renders one row of the custom field list by index. It draws a customFieldsListItem using the
 * item's required, important and warning flags and the field's own read-only flag.
 */
package com.jalvolor.deal.presentation.edit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.customfield2.CustomField
import com.jalvolor.uikit.compose.customFieldsListItem

/**
 * Content of an item in the LazyColumn of custom fields.
 */
internal class ItemContentLambda(
    private val items: List<FieldUiModel>,
    private val listener: CustomFieldActionListener
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]

        // The value is cast to CustomField?, so a non-null value of another type throws
        // ClassCastException, while a null value renders no row.
        val customField = item.value as CustomField?

        if (customField != null) {
            customFieldsListItem(
                itemValue = customField,
                required = item.isRequired,
                important = item.isImportant,
                requiredVisible = item.isRequiredWarning,
                readOnly = customField.isReadOnly,
                listener = listener
            )
        }
    }
}
