/*
 * Merges organization custom-field pairs into FieldValue entries, one per field key. A plain field
 * supplies the main value, and suffixed fields become secondary values of their base key. The map
 * keeps insertion order, so results come out in the order in which each key first appeared.
 */
package app.activity4

import app.customfield.OrganizationCustomFieldPair
import app.customfield2.FieldSecondaryValue
import app.customfield2.FieldValue

// Values whose field has a suffix are collected as sub-values of the field key without that suffix.
fun List<OrganizationCustomFieldPair>.groupContacts(): List<FieldValue> {
    val map = mutableMapOf<String, FieldValue>()
    for (oc in this) {
        val orgCustom = oc.orgCustom
        // Pairs lacking a custom field or its key are skipped.
        val contact = oc.customField ?: continue
        val key = contact.customFieldKey ?: continue
        if (orgCustom.keySuffix.isNotEmpty()) {
            // For example, key "phone_work" with suffix "_work" groups under "phone", while a key
            // that does not end in the suffix is kept whole.
            val groupKey = key.removeSuffix(orgCustom.keySuffix)
            val value = map[groupKey]
            if (value == null) {
                map[groupKey] = FieldValue(
                    groupKey,
                    null,
                    listOf(
                        FieldSecondaryValue(
                            orgCustom.keySuffix,
                            orgCustom.value
                        )
                    )
                )
            } else {
                map[groupKey] = value.copy(
                    list = value.list + FieldSecondaryValue(
                        orgCustom.keySuffix,
                        orgCustom.value
                    )
                )
            }
        } else {
            val value = map[key]
            // A plain field keeps any sub-values gathered before it; a repeated plain key
            // overwrites the earlier main value.
            map[key] = FieldValue(key, orgCustom.value, value?.list.orEmpty())
        }
    }
    return map.values.toList()
}
