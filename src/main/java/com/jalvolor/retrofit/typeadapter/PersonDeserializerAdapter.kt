/*
 * Deserializes a Person through the shared Gson, then fills label-based activities from the raw
 * JSON in two places. The nested "organization" object supplies the organization's activities, and
 * the top-level object supplies the person's. A failure in the first part is logged and yields an
 * empty Person, while a failure inside applyActivities is logged and the parsed person is kept.
 */
package com.jalvolor.retrofit.typeadapter

import app.api.references.Person
import app.calls.labels.LabelParser
import app.serialization.GsonProvider
import analytics3.CrashReporter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.kodein.di.DI
import java.lang.reflect.Type

class PersonDeserializerAdapter(private val di: DI) :
    JsonDeserializer<Person?> {

    /**
     * This has its own catch, so a label parsing error leaves activities as Gson set them and the
     * rest of the person is still returned.
     */
    private fun applyActivities(entity: Person, json: JsonElement): Person {
        try {
            val jsonObject = json.asJsonObject

            @Suppress("UNCHECKED_CAST")
            entity.activities = LabelParser.parseLabels(jsonObject)
        } catch (error: Exception) {
            CrashReporter.logError(error)
        }
        return entity
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Person? {
        return try {
            val entity = GsonProvider.getGson().fromJson(json, Person::class.java)

            val jsonObject = json.asJsonObject
            // Both the JSON key and the organization parsed by Gson must be present; a non-object
            // "organization" makes getAsJsonObject throw, and the catch below then returns an
            // empty Person.
            if (jsonObject != null && jsonObject.has("organization")&& entity.organization != null) {
                val organization = json.asJsonObject.getAsJsonObject("organization")
                @Suppress("UNCHECKED_CAST")
                entity.organization!!.activities = LabelParser.parseLabels(organization)
            }

            applyActivities(entity, json)
        } catch (error: Exception) {
            CrashReporter.logError(error)
            // Failure returns a new empty Person rather than null, even though the return type
            // allows null.
            Person()
        }
    }
}
