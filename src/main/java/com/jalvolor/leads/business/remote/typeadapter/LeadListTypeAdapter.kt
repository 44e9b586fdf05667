/*
 * Deserializes a LeadList in two passes. Gson from GsonProvider first maps the JSON onto the
 * entity, then populate fills its details from the same JSON object through LeadListParser.
 * Failures are reported, not thrown.
 */
package com.jalvolor.leads.business.remote.typeadapter

import G7.LeadListParser

import K9.LeadList

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import m8.GsonProvider
import n8.ErrorReporter

import java.lang.reflect.Type

class LeadListTypeAdapter : JsonDeserializer<LeadList> {

    // Parses the remaining fields from the raw JSON object and attaches them to the entity.
    private fun populate(
        entity: LeadList,
        json: JsonElement,
    ): LeadList {
        try {
            val jsonObject = json.asJsonObject

            entity.details =LeadListParser.parse(jsonObject)

        } catch (e: Exception) {
            // If parsing fails, details keeps whatever the first pass set, and the already-mapped
            // entity is still returned.
            ErrorReporter.report(e)
        }

        return entity
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): LeadList {
        try {
            val gson = GsonProvider.get()
            val lead =gson.fromJson(json, LeadList::class.java)!!
            return populate(lead, json)
        } catch (e: Exception) {
            ErrorReporter.report(e)
            // Any failure in the first pass, including a null result tripping the !! check, yields
            // an empty LeadList.
            return LeadList()
        }
    }
}
