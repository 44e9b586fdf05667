/*
 * Reads a "duplicates" object of person entries and turns each one into a DuplicateCandidate. A
 * candidate holds its id, its name, a PersonContact that sums up phones and emails, and a picture
 * URL when one is present. Any exception, including one from the contact helper, is logged, and
 * the returned list then has its candidates unassigned.
 */
package com.jalvolor.retrofit.typeadapter

import analytics3.CrashReporter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicateCandidate
import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicateCandidateList
import com.jalvolor.commonfeatures.business.duplicatecheck.PersonContact
import java.lang.reflect.Type

internal class PersonDuplicateTypeAdapter : JsonDeserializer<DuplicateCandidateList> {

    /**
     * Collects the non-empty "value" strings from the phone and email arrays and joins each set
     * with ", ". For example, phone values "123", "" and "456" give "123, 456", and with no values
     * the result is an empty string.
     */
    private fun toPersonContact(itemJson: JsonObject): PersonContact {
        val phones = mutableListOf<CharSequence>()
        val emails = mutableListOf<CharSequence>()

        if (itemJson.has("phone")) {
            // When present, "phone" must be an array of objects that each have a "value"; any
            // other shape throws, and deserialize catches the error.
            val phoneArray = itemJson.getAsJsonArray("phone")
            for (phone in phoneArray) {
                val phoneValue = phone.asJsonObject["value"].asString
                if (phoneValue.isNotEmpty()) {
                    phones.add(phoneValue)
                }
            }
        }

        if (itemJson.has("email")) {
            val emailArray = itemJson.getAsJsonArray("email")
            for (email in emailArray) {
                val emailValue = email.asJsonObject["value"].asString
                if (emailValue.isNotEmpty()) {
                    emails.add(emailValue)
                }
            }
        }

        val details = PersonContact()
        details.phone = phones.joinToString(", ")
        details.email = emails.joinToString(", ")

        return details
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DuplicateCandidateList {
        val data = DuplicateCandidateList()

        try {
            val candidates = mutableListOf<DuplicateCandidate>()

            if(json.asJsonObject.has("duplicates")) {
                val entries = json.asJsonObject.getAsJsonObject("duplicates").entrySet()
                for (entry in entries) {
                    val entryJsonObject = entry.value.asJsonObject
                    val candidate = DuplicateCandidate()
                    // A missing "id" or "name" throws here, which discards every candidate
                    // collected so far.
                    candidate.id = entryJsonObject["id"].asLong
                    candidate.title = entryJsonObject["name"].asString
                    candidate.details = this.toPersonContact(entryJsonObject)
                    // The picture URL is set only when the key exists and is not JSON null;
                    // otherwise pictureUrl keeps its default.
                    if (entryJsonObject.has("picture_128_url") && !entryJsonObject.get("picture_128_url").isJsonNull) {
                        candidate.pictureUrl = entryJsonObject["picture_128_url"].asString
                    }

                    candidates.add(candidate)
                }
            }

            // Assigned only after every entry parses, so the list is all or nothing.
            data.candidates = candidates

            return data
        } catch (e: Exception) {
            CrashReporter.logError(e)
        }

        return data
    }
}
