package app.customfields

import app.customfield2.CustomField

/**
 * The field rows' callbacks. onFieldCleared and onCustomFieldClicked do nothing unless the
 * listener handles them.
 */
interface CustomFieldListener {

    fun onFieldUpdated(customField: CustomField)

    fun onFieldCleared(customField: CustomField) {}

    fun onValueCopied(value: String)

    fun onCustomFieldClicked(customField: CustomField) {}
}
