/*
 * Parses a lead entity with the shared Gson, then sets its custom fields from label parsing of the
 * same JSON object. A failed parse is reported and yields an empty LeadEntity. A failed label
 * parse is reported and keeps the parsed entity without custom fields from labels.
 */
package com.jalvolor.retrofit.typeadapter

import analytics3.CrashReporter
import app.calls.labels.LabelParser
import app.lead.LeadEntity
import app.serialization.GsonProvider
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LeadTypeAdapter : JsonDeserializer<LeadEntity> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): LeadEntity {
        return try {
            val leadEntity: LeadEntity = GsonProvider.getGson().fromJson(json, LeadEntity::class.java)
            applyJsonFields(leadEntity, json)

            return leadEntity
        } catch (e: Exception) {
            CrashReporter.logError(e)
            LeadEntity()
        }
    }

    /**
     * Returns the instance it was given, changed in place. Its own catch keeps label errors from
     * discarding an entity that was already parsed.
     */
    private fun applyJsonFields(entity: LeadEntity, json: JsonElement): LeadEntity {
        try {
            entity.customFields = LabelParser.parseLabels(json.asJsonObject)
            return entity
        } catch (e: Exception) {
            CrashReporter.logError(e)
            return entity
        }
    }
}
