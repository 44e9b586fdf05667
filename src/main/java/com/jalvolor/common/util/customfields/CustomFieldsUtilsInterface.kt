package com.jalvolor.common.util.customfields

import app.customfield2.CustomField
import app.customfield2.FieldValue

/**
 * The custom-field helpers that the details, deal and lead screens take from the session's container.
 */
interface CustomFieldsUtilsInterface {
    /** The entity's field values with the value of [customField] set (replaced, or added when absent). */
    fun updateCustomFieldValue(fieldValues: List<FieldValue>, customField: CustomField): List<FieldValue>
}

/** The helpers' one implementation. */
class CustomFieldsUtils : CustomFieldsUtilsInterface {
    override fun updateCustomFieldValue(fieldValues: List<FieldValue>, customField: CustomField): List<FieldValue> {
        val updated = customField.toRequestField()
        val index = fieldValues.indexOfFirst { it.key == updated.key }
        return if (index < 0) fieldValues + updated else fieldValues.toMutableList().apply { set(index, updated) }
    }
}
