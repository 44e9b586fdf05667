/*
 * Parses a lead list item with the shared Gson, then sets its custom fields from label parsing of
 * the same JSON object. Failures are caught at two levels. A failed parse returns an empty
 * LeadListItem, and a failed label parse keeps the parsed item without custom fields from labels.
 */
package com.jalvolor.retrofit.typeadapter

import analytics3.CrashReporter
import app.calls.labels.LabelParser
import app.lead.LeadListItem
import app.serialization.GsonProvider
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LeadListTypeAdapter : JsonDeserializer<LeadListItem> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): LeadListItem {
        return try {
            val leadEntity: LeadListItem = GsonProvider.getGson().fromJson(json, LeadListItem::class.java)
            applyJsonFields(leadEntity, json)

            return leadEntity
        } catch (e: Exception) {
            CrashReporter.logError(e)
            LeadListItem()
        }
    }

    /**
     * Changes the given instance in place and returns it. Because it catches its own errors, the
     * outer catch only sees failures from the Gson parse.
     */
    private fun applyJsonFields(entity: LeadListItem, json: JsonElement): LeadListItem {
        try {
            entity.customFields = LabelParser.parseLabels(json.asJsonObject)
            return entity
        } catch (e: Exception) {
            CrashReporter.logError(e)
            return entity
        }
    }
}
