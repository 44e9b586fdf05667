/*
 * Deserializes a deal with the shared Gson instance, then appends whatever RelatedItemsParser
 * extracts from the same JSON object to relatedEntities.
 */
package com.jalvolor.data.repository.network.entities.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.newrelic.agent.android.instrumentation.Instrumented
import com.jalvolor.api.related.objects.remote.response.entity.items.DealEntity
import com.jalvolor.common.gson.provider.GsonProvider
import java.lang.reflect.Type

@Instrumented
class DealTypeAdapter : JsonDeserializer<DealEntity> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): DealEntity {
        // The passed context is not used. json.asJsonObject throws if the element is not a JSON
        // object, and nothing here catches it.
        val deserializedEntity = GsonProvider.getGson().fromJson(json, DealEntity::class.java)
        return deserializedEntity.apply {
            // Items are appended rather than replaced, so any entries Gson already put in
            // relatedEntities stay first.
            relatedEntities.addAll(RelatedItemsParser.parseRelatedObjects(json.asJsonObject))
        }
    }
}
