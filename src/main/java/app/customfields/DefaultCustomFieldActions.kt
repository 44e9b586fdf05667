/*
 * Turns edited custom fields into request field values and reads stored values back into custom
 * fields. mergeFields either replaces the entry that has the same key, through mergeFieldValue, or
 * appends a new request field. mergeFieldValue normalises decimal separators and updates or
 * appends a suffixed secondary value. fillFieldMap flattens the resulting values into a key map,
 * writing each secondary value under the key followed by its suffix. parseCustomFields goes the
 * other way: it fills the value or secondary value of hashed or suffixed fields in place from a
 * JSON array, and for address fields it adds latitude and longitude fields just before the address
 * itself.
 */
package app.customfields

import android.content.Context
import android.text.TextUtils
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.customfield2.FieldSecondaryValue
import app.customfield2.FieldValue
import com.jalvolor.common.util.ClipboardUtils
import org.json.JSONArray
import org.json.JSONObject

internal class DefaultCustomFieldActions : CustomFieldActions {

    override fun copyToClipboard(value: String, context: Context) {
        ClipboardUtils.copyTextToClipboard(value, context)
    }

    override fun mergeFields(entityFields: List<FieldValue>, customField: CustomField): List<FieldValue> {
        // Keys are compared with ==, so an entry with a null key matches a custom field whose key
        // is also null.
        return if (entityFields.any { it.key == customField.key }) {
            // the field already has an entry: replace it with the merged value
            mutableListOf<FieldValue>().apply {
                // The original order is kept, and every entry with the matching key is merged, so
                // duplicate entries each receive the same new value.
                entityFields.forEach {
                    if (it.key == customField.key) {
                        add(mergeFieldValue(it, customField))
                    } else {
                        add(it)
                    }
                }
            }
        } else {
            // the field has no entry yet: append it
            entityFields + customField.toRequestField()
        }
    }

    companion object {

        /**
         * Fills the caller's map in place, and a later entry with the same key overwrites an
         * earlier one. Example: key "k" with value "5" and a secondary value "EUR" under suffix
         * "_currency" gives k → "5" and k_currency → "EUR".
         */
        fun fillFieldMap(fields: List<FieldValue>, map: HashMap<String, Any?>) {
            for (fieldValue in fields) {
                // A field without a key has nothing to be sent under.
                val key = fieldValue.key ?: continue
                map[key] = fieldValue.value

                for (secondaryValue in fieldValue.list) {
                    map["$key${secondaryValue.suffix}"] = secondaryValue.secondaryValue
                }
            }
        }

        /**
         * True only when the key and each of its _until, _currency and _formatted_address
         * companions are absent or JSON null in this object, so parseCustomFields skips an object
         * lacking all four.
         */
        private fun hasNoValue(fieldKey: String?, fieldObj: JSONObject): Boolean {
            return (fieldObj.opt(fieldKey) == null || fieldObj.opt(fieldKey) == JSONObject.NULL)
                && (fieldObj.opt("${fieldKey}_until") == null || fieldObj.opt("${fieldKey}_until") == JSONObject.NULL)
                && (fieldObj.opt("${fieldKey}_currency") == null || fieldObj.opt("${fieldKey}_currency") == JSONObject.NULL)
                && (fieldObj.opt("${fieldKey}_formatted_address") == null || fieldObj.opt("${fieldKey}_formatted_address") == JSONObject.NULL)
        }

        /**
         * Scans every object in the array for the field's latitude and longitude keys, and a later
         * object overrides an earlier one. Both must be found, otherwise the result is empty. The
         * two returned fields are DOUBLE typed and share the source field's view type.
         */
        private fun buildRangeFields(
            customField: CustomField,
            customFieldsJsonArray: JSONArray
        ): List<CustomField> {
            val latKey = customField.latKey
            val longKey = customField.longKey
            var lat: Double? = null
            var lng: Double? = null
            for (ix in 0 until customFieldsJsonArray.length()) {
                val json = customFieldsJsonArray.optJSONObject(ix)
                if (json.has(latKey)) {
                    // optDouble yields NaN for a value that is not numeric, so lat can become NaN,
                    // which turns into the string "NaN" below, rather than staying null.
                    lat = json.optDouble(latKey)
                }
                if (json.has(longKey)) {
                    lng = json.optDouble(longKey)
                }
            }
            if (lat != null && lng != null) {
                return listOf(
                    CustomField().apply {
                        fieldType = CustomFieldType.DOUBLE
                        fieldViewType = customField.fieldViewType
                        key = latKey
                        value = lat.toString()
                    },
                    CustomField().apply {
                        fieldType = CustomFieldType.DOUBLE
                        fieldViewType = customField.fieldViewType
                        key = longKey
                        value = lng.toString()
                    }
                )
            }
            return emptyList()
        }

        /**
         * Copies the old value so that fields other than value and list are kept. For DOUBLE and
         * MONEY fields, commas become dots, so "1,50" is stored as "1.50"; a null value stays
         * null.
         */
        fun mergeFieldValue(fieldOld: FieldValue, field: CustomField): FieldValue {
            val mergedValue = fieldOld.copy(
                value = if ((field.fieldType == CustomFieldType.DOUBLE || field.fieldType == CustomFieldType.MONEY)) {
                    field.value?.replace(",", ".")
                } else {
                    field.value
                }
            )

            val secondarySuffix: String? = field.getSecondaryKeySuffix()

            // Only a field with a non-empty secondary suffix touches the list; otherwise the old
            // secondary values are returned unchanged.
            if (!TextUtils.isEmpty(secondarySuffix)) {
                var found = false
                val list = ArrayList<FieldSecondaryValue>(mergedValue.list.size)
                // Every entry with the same suffix gets the field's secondary value, and other
                // entries are copied as they are. Example: [_until=a, _currency=b] with suffix
                // _until and secondary value c gives [_until=c, _currency=b].
                for (secondaryValue in mergedValue.list) {
                    if (secondaryValue.suffix == secondarySuffix) {
                        found = true
                        list.add(secondaryValue.copy(secondaryValue = field.secondaryValue))
                    } else {
                        list.add(secondaryValue)
                    }
                }

                return mergedValue.copy(
                    list = if (found) {
                        list
                    } else {
                        // No entry had this suffix, so a new one is appended; the empty check
                        // above already rules out a null suffix here.
                        list + FieldSecondaryValue(secondarySuffix ?: "", field.secondaryValue)
                    }
                )
            }

            return mergedValue
        }

        /**
         * Parse for secondary, hashed custom fields such as CustomFieldType.DATE_RANGE, CustomFieldType.TIME_RANGE, CustomFieldType.ADDRESS etc.
         */
        fun parseCustomFields(customFields: List<CustomField>, customFieldsJsonArray: JSONArray?): ArrayList<CustomField> {
            // Fields are changed in place and the same objects are returned, so the caller's input
            // entries see the new values too.
            val resultingFields = ArrayList<CustomField>(customFields.size)

            for (customField in customFields) {
                // Plain fields pass through untouched; only hashed or suffixed fields are filled
                // from the JSON.
                if (customField.isHashedKey() || customField.getSecondaryKeySuffix() != null) {
                    if (customFieldsJsonArray != null) {
                        for (ix in 0 until customFieldsJsonArray.length()) {
                            val customFieldJSON = customFieldsJsonArray.optJSONObject(ix)

                            // Precondition: such fields carry a key, since !! throws
                            // NullPointerException otherwise.
                            val key: String = customField.key!!

                            if (hasNoValue(key, customFieldJSON)) {
                                continue
                            }

                            // A non-empty main value takes priority, and the type-specific
                            // branches below run only when the main value is empty in this object.
                            // So one object sets at most one of value and secondaryValue, and
                            // later objects can overwrite earlier ones.
                            if (!TextUtils.isEmpty(customFieldJSON.optString(key))) {
                                if (CustomFieldType.DATE_RANGE == customField.fieldType) {
                                    // Date range fields cannot be cleared from the user interface, but the value can still
                                    // be stored as "0000-00-00". Such a date is treated as empty and no date is rendered.
                                    if ("0000-00-00".equals(customFieldJSON.optString(key), ignoreCase = true)) {
                                        customField.value = null
                                    } else {
                                        customField.value = customFieldJSON.optString(key)
                                    }
                                } else {
                                    customField.value = customFieldJSON.optString(key)
                                }
                            } else if (CustomFieldType.DATE_RANGE == customField.fieldType && !TextUtils.isEmpty(
                                    customFieldJSON.optString(key + "_until")
                                )
                            ) {
                                customField.secondaryValue =
                                    customFieldJSON.optString(key + "_until")
                            } else if (CustomFieldType.TIME_RANGE == customField.fieldType && !TextUtils.isEmpty(
                                    customFieldJSON.optString(key + "_until")
                                )
                            ) {
                                customField.secondaryValue =
                                    customFieldJSON.optString(key + "_until")
                            } else if (CustomFieldType.MONEY == customField.fieldType && !TextUtils.isEmpty(
                                    customFieldJSON.optString(key + "_currency")
                                )
                            ) {
                                customField.secondaryValue =
                                    customFieldJSON.optString(key + "_currency")
                            } else if (CustomFieldType.FORMULA == customField.fieldType && !TextUtils.isEmpty(
                                    customFieldJSON.optString(key + "_currency")
                                )
                            ) {
                                customField.secondaryValue =
                                    customFieldJSON.optString(key + "_currency")
                            } else if (CustomFieldType.ADDRESS == customField.fieldType
                                && !TextUtils.isEmpty(customFieldJSON.optString(key + "_formatted_address"))
                            ) {
                                customField.secondaryValue = customFieldJSON.optString(key + "_formatted_address")
                            }
                        }
                        // Runs once after the scan, so the latitude and longitude fields are
                        // placed before the address field in the result.
                        if (CustomFieldType.ADDRESS == customField.fieldType) {
                            resultingFields.addAll(buildRangeFields(customField, customFieldsJsonArray))
                        }
                    }
                }
                // Every input field is added exactly once, in input order, whether or not it was
                // filled.
                resultingFields.add(customField)
            }

            return resultingFields
        }
    }
}
