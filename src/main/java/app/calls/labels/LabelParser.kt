/*
 * Turns a Gson object of custom field data into FieldValue items, or into an array of single-entry
 * objects. Both methods keep only non-null entries whose key is a system field, starts with the
 * postal address prefix or is at least CUSTOM_FIELD_KEY_LENGTH long. parseLabels folds each key
 * ending in a FieldSuffixes suffix into the secondary list of the field named by the rest of that
 * key.
 */
package app.calls.labels

import analytics3.CrashReporter
import app.customfield2.CustomField
import app.customfield2.CustomFieldUtils
import app.customfield2.FieldSecondaryValue
import app.customfield2.FieldSuffixes
import app.customfield2.FieldValue
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Parser for custom field values.
 *
 * Parses JSON custom field data into FieldValue models.
 */
class LabelParser {

    companion object {
        /**
         * Parse custom field values from JSON object.
         *
         * Keys ending in a known suffix are merged into the secondary values
         * of the field they belong to.
         *
         * @param json The custom field data
         * @param allowArrays Whether array values are joined into a comma-separated string instead of skipped
         * @return List of parsed FieldValue items, or an empty list if the JSON can't be read
         */
        fun parseLabels(json: JsonObject, allowArrays: Boolean = false): List<FieldValue> {
            // An array element Gson can't read as a string, such as an object or a nested array of
            // several items, throws one of the caught exceptions, and the whole parse then returns
            // an empty list instead of the fields read so far.
            return try {
                // Keyed by field name; replacing an entry keeps its first position, so the output
                // follows where each name was first seen, by plain or suffixed key.
                val result = LinkedHashMap<String, FieldValue>()

                json.entrySet()
                    .filter { (key, value) ->
                        (key in CustomField.systemCustomFields ||
                            key.startsWith(CustomField.postalAddressPrefix) ||
                            key.length >= CustomFieldUtils.CUSTOM_FIELD_KEY_LENGTH) &&
                            !value.isJsonNull
                    }
                    .forEach { (key, value) ->
                        if (value.isJsonObject || (!allowArrays && value.isJsonArray)) {
                            // Nested objects are always dropped; arrays are dropped unless
                            // allowArrays is set.
                            return@forEach
                        }

                        // ["a", "b"] becomes "a,b" and an empty array gives "", while an empty
                        // primitive string becomes null.
                        val valueString = if (value.isJsonArray) {
                            value.asJsonArray.joinToString(separator = ",") { it.asString }
                        } else {
                            value.asString.ifEmpty { null }
                        }

                        // If several suffixes match, the one listed first in suffixList wins.
                        val suffix = FieldSuffixes.suffixList.firstOrNull { key.endsWith(it) }

                        if (suffix != null) {
                            val fieldName = key.removeSuffix(suffix)
                            val existingLabel = result[fieldName]

                            if (existingLabel != null) {
                                result[fieldName] = existingLabel.copy(
                                    list = existingLabel.list + FieldSecondaryValue(suffix, valueString)
                                )
                            } else {
                                // A suffixed key seen before its plain key leaves a placeholder
                                // with a null value, which the plain key later fills.
                                result[fieldName] = FieldValue(
                                    key = fieldName,
                                    value = null,
                                    list = listOf(FieldSecondaryValue(suffix, valueString)),
                                )
                            }
                        } else {
                            val existingLabelWithSameName = result[key]

                            // Rebuilt so the value comes from this key while secondary values
                            // already gathered are kept: keys K+S then K give one item K with K's
                            // value and one secondary value for S.
                            result[key] = FieldValue(
                                key = key,
                                value = valueString,
                                list = existingLabelWithSameName?.list.orEmpty(),
                            )
                        }
                    }

                result.values.toList()
            } catch (e: UnsupportedOperationException) {
                CrashReporter.recordException(e)
                emptyList()
            } catch (e: IllegalStateException) {
                CrashReporter.recordException(e)
                emptyList()
            }
        }

        /**
         * Uses the same filter as parseLabels but keeps objects and arrays and catches nothing, in
         * entry order.
         */
        fun toObjectArray(json: JsonObject): JsonArray {
            val jsonArray = JsonArray()

            json.entrySet()
                .filter { (key, value) ->
                    (key in CustomField.systemCustomFields ||
                            key.startsWith(CustomField.postalAddressPrefix) ||
                            key.length >= CustomFieldUtils.CUSTOM_FIELD_KEY_LENGTH) &&
                            !value.isJsonNull
                }
                .forEach { (key, value)
                    ->
                    jsonArray.add(JsonObject().apply { add(key, value) })
                }

            return jsonArray
        }
    }
}
