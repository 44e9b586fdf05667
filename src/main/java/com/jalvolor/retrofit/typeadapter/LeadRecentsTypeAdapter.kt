/*
 * Parses a recent deal entity and appends the label values from its JSON object to the custom
 * fields Gson already filled. Nothing is caught here, so any parse failure reaches the caller.
 */
package com.jalvolor.retrofit.typeadapter

import app.calls.labels.LabelParser
import app.serialization.GsonProvider
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalvolor.retrofit.entities.recents.DealEntity
import java.lang.reflect.Type

class LeadRecentsTypeAdapter : JsonDeserializer<DealEntity> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DealEntity {
        val dealEntity: DealEntity = GsonProvider.getGson().fromJson(json, DealEntity::class.java)
        // The list is changed in place, so the label entries come after any custom fields parsed
        // by Gson.
        val customFields = dealEntity.customFields
        customFields.addAll(LabelParser.toObjectArray(json.asJsonObject))
        return dealEntity
    }
}
