/*
 * Merges person custom-field pairs into one FieldValue per field key. Plain entries set the value,
 * and entries with a non-empty keySuffix are gathered into that field's list under the key with
 * the suffix removed.
 */
package app.activity4

import app.customfield.PersonCustomFieldPair
import app.customfield2.FieldSecondaryValue
import app.customfield2.FieldValue

fun List<PersonCustomFieldPair>.groupCustomFields(): List<FieldValue> {
    val fieldValueMap: MutableMap<String, FieldValue> = mutableMapOf()
    this.forEach{ personCustomFieldPair ->
        val fieldValue = personCustomFieldPair.personCustom.value
        // Pairs whose customField or customFieldKey is null are skipped entirely.
        personCustomFieldPair.customField?.customFieldKey?.let { key ->
            val optionId = personCustomFieldPair.personCustom.keySuffix
            if (optionId.isNotEmpty()) {
                // removeSuffix leaves the key unchanged when it does not end with the suffix; key
                // "k_2" with suffix "_2" groups under "k".
                val uid = key.removeSuffix(optionId)
                if (fieldValueMap[uid] != null) {
                    // copy keeps any value already set by a plain entry and appends the new
                    // suffixed value.
                    fieldValueMap[uid] = fieldValueMap[uid]!!.run {
                        copy(
                            list = list + FieldSecondaryValue(
                                suffix = optionId,
                                secondaryValue = fieldValue
                            )
                        )
                    }
                } else {
                    fieldValueMap[uid] = FieldValue(
                        key = uid,
                        value = null,
                        list = listOf(
                            FieldSecondaryValue(
                                suffix = optionId,
                                secondaryValue = fieldValue
                            )
                        )
                    )
                }
            } else {
                // Reusing the existing list lets plain and suffixed entries arrive in any order; a
                // repeated plain key keeps the last value.
                fieldValueMap[key] = FieldValue(
                    key = key,
                    value = fieldValue,
                    list = fieldValueMap[key]?.list ?: emptyList()
                )
            }
        }
    }
    return fieldValueMap.values.toList()
}
