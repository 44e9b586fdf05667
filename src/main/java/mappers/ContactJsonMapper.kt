/*
 * Converts contact details between JSON array text and PhoneNumber, Email or InstantMessage
 * objects, and builds phone search text. parseItems and serializeItems are inverses over the
 * value, label and primary keys, and both drop entries whose value is blank. joinValues pairs each
 * phone's normalizePhoneNumber result with its raw value.
 */
package mappers

import analytics3.CrashReporter
import android.telephony.PhoneNumberUtils
import com.jalvolor.models.ContactType
import model.communication.CommunicationMedium
import model.communication.Email
import model.communication.InstantMessage
import model.communication.PhoneNumber
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * JSON columns of contact details (phones, emails, IMs) and the phone search text.
 */
object ContactJsonMapper {
    /**
     * Opt getters turn missing keys into an empty string or false, so nothing here throws. A null
     * receiver or a blank value yields null, which callers skip.
     */
    private fun JSONObject?.parseItem(type: ContactType): CommunicationMedium? {
        this?.let {
            val value = it.optString("value")
            val label = it.optString("label")
            val primary = it.optBoolean("primary")
            if (!value.isNullOrBlank()) {
                return when (type) {
                    ContactType.PHONE -> PhoneNumber(value, label, primary)
                    ContactType.EMAIL -> Email(value, label, primary)
                    ContactType.IM -> InstantMessage(value, label, primary)
                }
            }
        }
        return null
    }

    fun parseItems(json: String?, type: ContactType): List<CommunicationMedium> {
        val items = mutableListOf<CommunicationMedium>()
        try {
            json?.let {
                // Only this constructor can throw here. Malformed text is logged and an empty list
                // returned, the same result as a null json.
                val array = JSONArray(it)
                for (i in 0 until array.length()) {
                    // Entries that are not objects come back null from optJSONObject and are
                    // skipped.
                    array.optJSONObject(i).parseItem(type)?.let { item ->
                        items.add(item)
                    }
                }
            }
        } catch (e: JSONException) {
            CrashReporter.logError(e)
        }
        return items
    }

    fun joinValues(phones: List<PhoneNumber>?): String? {
        if (phones != null && phones.isNotEmpty()) {
            val builder = StringBuilder()
            for (item in phones) {
                // Both forms get a trailing comma and space, e.g. "+1 555" gives "+1555, +1 555,
                // ".
                builder.append(normalizePhoneNumber(item.value)).append(", ").append(item.value).append(", ")
            }
            return builder.toString()
        } else {
            return null
        }
    }

    /**
     * Keeps the digits and a leading '+'; if the number contains a letter, the whole
     * string is converted with the phone keypad mapping instead.
     */
    fun normalizePhoneNumber(number: String?): String {
        val builder = StringBuilder()
        number?.let {
            for (index in it.indices) {
                val char = it[index]
                val digit = Character.digit(char, 10)
                if (digit != -1) {
                    builder.append(digit)
                } else if (builder.isEmpty() && (char == '+')) {
                    builder.append(char)
                } else if ('a' <= char && char < '{' || 'A' <= char && char < '[') {
                    return PhoneNumberUtils.convertKeypadLettersToDigits(it)
                }
            }
        }
        return builder.toString()
    }

    /**
     * Creates a `JSONObject` out of a `CommunicationMedium`
     */
    fun toJson(item: CommunicationMedium): JSONObject {
        val jsonObject = JSONObject()
        try {
            // On a JSONException the error is logged and the object keeps whatever keys were put
            // before it.
            jsonObject.put("value", item.value).put("label", item.label).put("primary", item.isPrimary)
        } catch (e: JSONException) {
            CrashReporter.logError(e)
        }
        return jsonObject
    }

    /**
     * Creates a `String` out of a list of `CommunicationMedium`s, skipping items without a value
     */
    fun serializeItems(items: List<CommunicationMedium>): String {
        val json = JSONArray()
        items.forEach {
            // Blank values are skipped, matching parseItems, so a list of only blank items
            // serializes to "[]".
            if (!it.value.isNullOrBlank()) {
                json.put(toJson(it))
            }
        }
        return json.toString()
    }
}
