package com.jalvolor.uikit.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.customfield2.CustomField
import app.ui.list.FieldItem
import customfieldactions.CustomFieldClickListener

/**
 * One custom field row of an edit screen: the field's value under its name; a tap opens the
 * field's editor through [listener] unless [isReadOnly], a long press copies the value, and an
 * empty [isRequired] field shows its error once [showError] (a save was tried).
 */
@Composable
fun customFieldsListItem(
    customField: CustomField,
    isRequired: Boolean,
    isBold: Boolean,
    showError: Boolean,
    isReadOnly: Boolean,
    listener: CustomFieldClickListener,
    modifier: Modifier = Modifier,
) {
    FieldItem(
        title = customField.name,
        subtitle = customField.displayValue ?: customField.value,
        icon = null,
        onClick = { if (!isReadOnly) listener.onFieldClicked(customField) },
        modifier = modifier,
        isEnabled = !isReadOnly,
        isRequired = isRequired,
        showError = showError && isRequired && customField.value.isNullOrEmpty(),
        onLongClick = { listener.onValueCopied(customField.displayValue ?: customField.rawValue ?: "") },
        isBoldContent = isBold,
    )
}
