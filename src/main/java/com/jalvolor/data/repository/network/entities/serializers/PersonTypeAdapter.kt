/*
 * Deserializes a person in two guarded stages: the Gson parse of the whole object, then the
 * appending of related objects from RelatedItemsParser. If the second stage fails, the error is
 * logged and the parsed person is kept. If the first stage fails, the error is logged and a
 * default PersonEntity is returned.
 */
package com.jalvolor.data.repository.network.entities.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.newrelic.agent.android.instrumentation.Instrumented
import com.jalvolor.api.related.objects.remote.response.entity.items.PersonEntity
import com.jalvolor.common.gson.provider.GsonProvider
import com.jalvolor.core.logging.error.ErrorLogger
import java.lang.reflect.Type

@Instrumented
class PersonTypeAdapter : JsonDeserializer<PersonEntity> {

    /**
     * Mutates the given instance and returns it. deserialize ignores the return value and relies
     * on the mutation.
     */
    private fun appendRelatedItems(personEntity: PersonEntity, json: JsonElement): PersonEntity {
        try {
            personEntity.relatedObjects.addAll(RelatedItemsParser.parseRelatedObjects(json.asJsonObject))
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
        return personEntity
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PersonEntity {
        return try {
            GsonProvider.getGson().fromJson(json, PersonEntity::class.java).apply {
                appendRelatedItems(this, json)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            PersonEntity()
        }
    }
}
