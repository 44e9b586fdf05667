package com.jalvolor.uikit.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.customfields.CustomFieldListener
import app.ui.list.FieldItem
import resources.R

/**
 * This composable represents a single row in the list of custom fields.
 * It is used to display a custom field item in the details screen of each entity.
 * Handling of copying and calling is done in the [CustomFieldListener] passed as [customFieldClickListener].
 * Further handling of custom field click is implemented in [CustomFieldListener.onFieldClick]
 *
 * @param customField The [CustomField] to represent in the row.
 * @param isEditable A [Boolean] that defines if the field can be edited by the user.
 * @param isHidden A [Boolean] that defines if the field is title hidden.
 * @param isCallEnabled A [Boolean] that defines if the field can be called.
 * @param isDraggable A [Boolean] that defines if the field is draggable to reorder the items in the list.
 * @param customFieldClickListener The [CustomFieldListener] that handles forwarding the click and copy events to appropriate client code.
 * @param modifier [Modifier] to be applied to the layout.
 */
@Composable
fun CustomFieldsListItem(
    customField: CustomField,
    isEditable: Boolean,
    isHidden: Boolean,
    isCallEnabled: Boolean,
    isDraggable: Boolean,
    customFieldClickListener: CustomFieldListener,
    modifier: Modifier = Modifier
) {

    val title = customField.name
    val subtitle = customField.getValueText()
    // Calling is offered only on editable fields, even when isCallEnabled is true.
    val isCallAvailable = isCallEnabled && isEditable
    // Only these four types get a leading icon; every other type passes null.
    val leadingIcon = when (customField.fieldType) {
        CustomFieldType.PHONE -> R.drawable.ic_phone
        CustomFieldType.ADDRESS -> R.drawable.ic_52_location
        CustomFieldType.PERSON -> R.drawable.ic_person
        CustomFieldType.ORGANIZATION -> R.drawable.ic_organization
        else -> null
    }

    // The call action reuses the listener's long-click handler. Copy falls back from display text
    // to raw value to an empty string, so onFieldCopy never receives null.
    FieldItem(
        title = title,
        subtitle = subtitle,
        null,
        modifier = modifier,
        isTitleHidden = isHidden,
        isSubtitleEditable = isEditable,
        isPhoneAvailable = isCallAvailable,
        leadingIcon = leadingIcon,
        isDraggable = isDraggable,
        onClick = { customFieldClickListener.onFieldClick(customField) },
        onCallAction = { customFieldClickListener.onFieldLongClick(customField) },
        onCopyAction = {
            customFieldClickListener.onFieldCopy(
                customField.getValueText() ?: customField.getRawValue() ?: ""
            )
        },
    )
}
