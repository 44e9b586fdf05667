/*
 * Builds a DuplicatesPayload from a JSON object whose optional "duplicates" member holds one
 * object per match. Each entry becomes a DuplicateMatch with its id, its name and an
 * OrganizationDetails that carries the address only when one is given. If anything fails while
 * reading, the error goes to CrashReporter and the payload comes back as first created, with its
 * matches never assigned.
 */
package com.jalvolor.retrofit.typeadapter

import analytics3.CrashReporter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicateMatch
import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicatesPayload
import com.jalvolor.commonfeatures.business.duplicatecheck.OrganizationDetails
import java.lang.reflect.Type

internal class OrganizationDuplicateTypeAdapter : JsonDeserializer<DuplicatesPayload> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DuplicatesPayload {
        val payload = DuplicatesPayload()

        try {
            val matches = mutableListOf<DuplicateMatch>()
            val jsonObject = json.asJsonObject
            if(jsonObject.has("duplicates")) {
                // Only the entry values are read and the keys are ignored; matches follow the
                // order in which Gson yields the entries.
                val entries = json.asJsonObject.getAsJsonObject("duplicates").entrySet()

                for (entry in entries) {
                    val entryJsonObject = entry.value.asJsonObject
                    val match = DuplicateMatch()
                    // A missing "id" or "name" makes the get return null, so the call throws; the
                    // catch below then drops every match, including those already built.
                    match.matchId = entryJsonObject["id"].asLong
                    match.title = entryJsonObject["name"].asString

                    val address_details = OrganizationDetails()
                    val address = entryJsonObject["address"]
                    // A missing address or a JSON null leaves orgAddress at its default, but each
                    // match still receives a details object.
                    if (address != null && !address.isJsonNull){
                        address_details.orgAddress = entryJsonObject["address"].asString
                    }
                    match.details = address_details

                    matches.add(match)
                }
            }

            // The list is assigned only after the whole loop succeeds, so the payload's matches
            // are either complete or unset.
            payload.matches = matches

            return payload
        } catch (e: Exception) {
            CrashReporter.logError(e)
        }

        return payload
    }
}
