/*
 * Deserializes a ProjectEntity through the shared Gson, then replaces its customFields with what
 * LabelParser reads from the raw JSON object, passing true as the second argument. A failure in
 * the custom-field step is logged and the parsed entity is returned anyway. Errors from the Gson
 * parse itself are not caught and reach the caller.
 */
package com.jalvolor.retrofit.typeadapter

import app.calls.labels.LabelParser
import app.project.model.ProjectEntity
import app.serialization.GsonProvider
import analytics3.CrashReporter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.kodein.di.DI
import java.lang.reflect.Type

class ProjectDeserializerAdapter(private val di: DI) :
    JsonDeserializer<ProjectEntity?> {

    /**
     * This catch covers only the custom-field parse, so a bad label section leaves customFields as
     * Gson set them.
     */
    private fun applyCustomFields(
        entity: ProjectEntity,
        json: JsonElement
    ): ProjectEntity {
        try {
            val jsonObject = json.asJsonObject

            @Suppress("UNCHECKED_CAST")
            entity.customFields = LabelParser.parseLabels(jsonObject, true)
        } catch (error: Exception) {
            CrashReporter.logError(error)
        }

        return entity
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ProjectEntity {
        // No try here, so any parse exception from the shared Gson goes straight to the caller.
        val entity = GsonProvider.getGson().fromJson(json, ProjectEntity::class.java)

        return applyCustomFields(entity, json)
    }
}
