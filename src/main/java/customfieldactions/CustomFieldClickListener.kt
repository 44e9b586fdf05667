package customfieldactions

import app.customfield2.CustomField

/**
 * What a screen's host does with its custom field rows: a tap opens the field's editor
 * ([onFieldUpdated]), the clear icon runs the field's own action ([onFieldCleared]: map, call,
 * linked record) and a long press copies the value.
 */
interface CustomFieldClickListener {
    fun onFieldUpdated(customField: CustomField)

    fun onFieldCleared(customField: CustomField)

    fun onValueCopied(value: String)

    fun onFieldClicked(customField: CustomField) = onFieldUpdated(customField)
}
