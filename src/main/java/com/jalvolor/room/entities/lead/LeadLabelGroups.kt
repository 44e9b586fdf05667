/*
 * Merges a list of lead custom-field rows into one FieldValue per field name, in first-seen order
 * because mutableMapOf keeps insertion order. Rows with no custom field or key are dropped. Rows
 * with a key suffix become secondary entries under the key with that suffix removed. Rows without
 * a suffix set the field's main value.
 */
package com.jalvolor.room.entities.lead

import app.customfield2.FieldSecondaryValue
import app.customfield2.FieldValue

fun List<LeadCustomFieldPair>.groupLabels(): List<FieldValue> {
    val fieldValues = mutableMapOf<String, FieldValue>()
    forEach {
        val value = it.leadCustom.value
        // Rows whose customField or customFieldKey is null are skipped entirely.
        it.customField?.customFieldKey?.let { key ->
            //processing of multi fields with suffixes
            if (it.leadCustom.keySuffix.isNotEmpty()) {
                //Key without the suffix is used as field name
                val fieldName = key.removeSuffix(it.leadCustom.keySuffix)
                // For example, key "addr_city" with suffix "_city" groups under "addr".
                // removeSuffix leaves the key unchanged if it does not end with the suffix.
                val fieldValue = fieldValues[fieldName]
                if (fieldValue != null) {
                    //Just add new field to group
                    fieldValues[fieldName] = fieldValue.copy(
                        list = fieldValue.list + FieldSecondaryValue(
                            suffix = it.leadCustom.keySuffix,
                            secondaryValue = value
                        )
                    )
                } else {
                    //Create first group
                    fieldValues[fieldName] = FieldValue(
                        key = fieldName,
                        value = null,
                        list = listOf(
                            FieldSecondaryValue(
                                suffix = it.leadCustom.keySuffix,
                                secondaryValue = value
                            )
                        )
                    )
                }
            } else {
                //add as single field (single cf's)
                val fieldValue = fieldValues[key]
                // A later plain row replaces an earlier main value for the same key. Secondary
                // entries already gathered under that key are kept, so suffixed rows that came
                // first are not lost.
                fieldValues[key] = FieldValue(
                    key = key,
                    value = value,
                    list = fieldValue?.list.orEmpty()
                )
            }
        }
    }
    return fieldValues.values.toList()
}
