/*
 * Turns a search response into a SalesSearchResult that holds only deal and lead references.
 * Entries of "items" are read first and those of "related_items" are appended after them, so the
 * list keeps that order. Each entry's nested "item" object supplies the "type" and "id".
 */
package com.jalvolor.retrofit.typeadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalvolor.models.ItemReference
import com.jalvolor.retrofit.entities.search.SalesSearchItem
import com.jalvolor.retrofit.entities.search.SalesSearchResult
import java.lang.reflect.Type

class SalesSearchResultsAdapter : JsonDeserializer<SalesSearchResult?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SalesSearchResult {
        val items: MutableList<SalesSearchItem?> = ArrayList<SalesSearchItem?>()
        // A missing body or "items" array contributes no entries. Every entry present must still
        // hold an "item" object with a "type", or the Gson accessors throw.
        for (analyticsItem in json?.asJsonObject?.get("items")?.asJsonArray ?: emptyList<JsonElement>()) {
            val reference = analyticsItem.asJsonObject.get("item").asJsonObject
            val type = reference.get("type").asString
            // Deals get type 3 and a numeric id, while leads get type 4 with the id kept as a
            // string in uuid. Any other type, such as "person", is dropped without a placeholder.
            if (type == "deal") {
                val id = reference.get("id").asLong
                val item = SalesSearchItem()
                item.type = 3
                item.reference = ItemReference(id = id)
                items.add(item)
            } else if (type == "lead") {
                val id = reference.get("id").asString
                val item = SalesSearchItem()
                item.type = 4
                item.reference = ItemReference(uuid = id)
                items.add(item)
            }
        }

        if (json?.asJsonObject?.get("related_items") != null) {
            // Related entries use the same mapping and are appended after the main items, so two
            // items plus one related deal give a list of three.
            for (analyticsItem in json?.asJsonObject?.get("related_items")?.asJsonArray ?: emptyList<JsonElement>()) {
                val reference = analyticsItem.asJsonObject.get("item").asJsonObject
                val type = reference.get("type").asString
                if (type == "deal") {
                    val id = reference.get("id").asLong
                    val item = SalesSearchItem()
                    item.type = 3
                    item.reference = ItemReference(id = id)
                    items.add(item)
                } else if (type == "lead") {
                    val id = reference.get("id").asString
                    val item = SalesSearchItem()
                    item.type = 4
                    item.reference = ItemReference(uuid = id)
                    items.add(item)
                }
            }
        }

        val searchResult = SalesSearchResult()
        searchResult.items = items
        return searchResult
    }
}
