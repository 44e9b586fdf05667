/*
 * Deserializes a Deal with the shared Gson. It then appends the custom field entries
 * FieldMerger.extract finds in the raw JSON to the deal's data array and, when present, to its
 * nested organization and person field lists.
 */
package com.jalvolor.retrofit.typeadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import deals.Deal
import fields.FieldMerger
import gson.GsonProvider
import java.lang.reflect.Type

internal class DealTypeAdapter : JsonDeserializer<Deal> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Deal {
        val deal: Deal = GsonProvider.Holder.gson().fromJson(json, Deal::class.java)

        val jsonObject = json.asJsonObject

        val deserializedJsonFields = deal.dataArray()

        // Unqualified addAll here targets the deal's data array. A missing key, or a null
        // organization or person, skips that merge.
        with(deserializedJsonFields) {
            addAll(FieldMerger.extract(jsonObject))
            if (jsonObject.has("organization")) {
                deal.organization()?.fields()?.addAll(FieldMerger.extract(jsonObject.getAsJsonObject("organization")))
            }

            if (jsonObject.has("person")) {
                deal.person()?.fields()?.addAll(FieldMerger.extract(jsonObject.getAsJsonObject("person")))
            }
        }
        return deal
    }
}
