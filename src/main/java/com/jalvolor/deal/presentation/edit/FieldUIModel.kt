package com.jalvolor.deal.presentation.edit

import app.customfield2.CustomFieldOption
import app.customfield2.CustomFieldType

/**
 * isEnabled is the only mutable property; changing it later alters equals and hashCode.
 */
data class FieldUIModel<FieldValue>(
    val isImportant: Boolean,
    val isRequired: Boolean,
    val isReadOnly: Boolean,
    val isHidden: Boolean,
    val isRequiredWarning: Boolean,
    val addVisibleFlag: Boolean,
    val value: FieldValue,
    var isEnabled: Boolean = true,
    val options: List<CustomFieldOption> = emptyList(),
    val fieldType: CustomFieldType? = null
)

/** The name the deal edit contract and its screen read this model by. */
typealias FieldUiModel<FieldValue> = FieldUIModel<FieldValue>
