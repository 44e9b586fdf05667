/*
 * Deserializes a lead with the shared Gson instance and appends the related objects that
 * RelatedItemsParser finds in the same JSON to relatedObjects.
 */
package com.jalvolor.data.repository.network.entities.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.newrelic.agent.android.instrumentation.Instrumented
import com.jalvolor.common.gson.provider.GsonProvider
import com.jalvolor.leads.data.remote.entity.LeadEntity
import java.lang.reflect.Type

@Instrumented
class LeadTypeAdapter : JsonDeserializer<LeadEntity> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): LeadEntity {
        // Errors are not handled here. A failed parse or a non-object json reaches the caller,
        // unlike in the organization and person adapters.
        val deserializedEntity = GsonProvider.getGson().fromJson(json, LeadEntity::class.java)
        return deserializedEntity.apply {
            relatedObjects.addAll(RelatedItemsParser.parseRelatedObjects(json.asJsonObject))
        }
    }
}
