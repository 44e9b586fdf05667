package customfields

import app.customfield2.CustomField
import org.json.JSONArray
import org.json.JSONObject

/**
 * The custom fields of the legacy SQLite models: a JSON array of single-key objects, one
 * {"key": value} per field.
 */
object CustomFieldCounter {

    /**
     * Fields whose value is neither null nor an empty string; null counts none.
     */
    @JvmStatic
    fun countFilled(customFields: JSONArray?): Int {
        if (customFields == null) return 0
        var count = 0
        for (i in 0 until customFields.length()) {
            val field = customFields.optJSONObject(i) ?: continue
            val key = field.keys().asSequence().firstOrNull() ?: continue
            val value = field.opt(key)
            if (value != null && value != JSONObject.NULL && value.toString().isNotEmpty()) count++
        }
        return count
    }

    /**
     * Fields without a key are left out; a null value is written as JSON null.
     */
    @JvmStatic
    fun toJsonArray(customFields: List<CustomField>?): JSONArray {
        val array = JSONArray()
        customFields?.forEach { field ->
            field.key?.let { key -> array.put(JSONObject().put(key, field.value ?: JSONObject.NULL)) }
        }
        return array
    }
}
