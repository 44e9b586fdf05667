/*
 * Turns a search response into a SearchResult whose items each wrap a typed person, organization,
 * deal or lead. deserialize walks "items" and then "related_items", handing every entry to
 * parseItem, which appends to one shared list, so main results always come before related ones.
 * Each entity is built through the caller's deserialization context. Notes, custom fields and
 * emails are read as string lists with the app's shared Gson.
 */
package com.jalvolor.retrofit.typeadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.jalvolor.retrofit.entities.search.SearchDeal
import com.jalvolor.retrofit.entities.search.SearchItem
import com.jalvolor.retrofit.entities.search.SearchLead
import com.jalvolor.retrofit.entities.search.SearchOrganization
import com.jalvolor.retrofit.entities.search.SearchPerson
import com.jalvolor.retrofit.entities.search.SearchResult
import java.lang.reflect.Type
import app.serialization.GsonProvider

internal class SearchResultsAdapter : JsonDeserializer<SearchResult?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SearchResult {
        val items: MutableList<SearchItem?> = ArrayList<SearchItem?>()
        // A missing body or array adds no entries, so an empty response yields a result with an
        // empty list.
        for (analyticsItem in json?.asJsonObject?.get("items")?.asJsonArray ?: emptyList<JsonElement>()) {
            parseItem(analyticsItem, context, items)
        }

        for (analyticsItem in json?.asJsonObject?.get("related_items")?.asJsonArray ?: emptyList<JsonElement>()) {
            parseItem(analyticsItem, context, items)
        }

        val searchResult = SearchResult()
        searchResult.items = items
        return searchResult
    }

    // Item types: 1 person, 2 organization, 3 deal, 4 lead.
    private fun parseItem(analyticsItem: JsonElement, context: JsonDeserializationContext?, items: MutableList<SearchItem?>) {
        // Every entry must wrap its data in an "item" object; the type, notes and entity fields
        // are all read from that object.
        val reference = analyticsItem.asJsonObject.get("item").asJsonObject
        var notes: List<String> = emptyList()
        // Notes are parsed only when the array is present and non-empty. Otherwise the item keeps
        // an empty list, never null.
        if (reference.get("notes") != null && !reference.get("notes").asJsonArray.isEmpty) {
            notes = GsonProvider.getGson().fromJson(reference.get("notes").asJsonArray, object : TypeToken<List<String>>() {}.type)
        }
        var customFields: List<String> = emptyList()
        // Custom fields follow the same rule as notes and give an empty list when absent or empty.
        if (reference.get("custom_fields") != null && !reference.get("custom_fields").asJsonArray.isEmpty) {
            customFields = GsonProvider.getGson().fromJson(reference.get("custom_fields").asJsonArray, object : TypeToken<List<String>>() {}.type)
        }
        val node = reference.get("type").asString
        if (node != null) {
            // Types other than the four handled here match no branch, so such entries are dropped
            // without adding anything.
            when (node) {
                "organization" -> {
                    var organization: SearchOrganization? = null
                    // Without a deserialization context the entity stays null and nothing is added
                    // for this entry; each branch below follows the same rule.
                    if (context != null) {
                        organization = context.deserialize(reference, SearchOrganization::class.java)
                    }
                    if (organization != null) {
                        val item = SearchItem()
                        item.notes = notes
                        item.customFields = customFields
                        item.type = 2
                        item.organization = organization
                        // Only organization results carry emails, read when the array is present
                        // and non-empty; other item types never set this field.
                        if (reference.get("emails") != null && !reference.get("emails").asJsonArray.isEmpty) {
                            item.emails = GsonProvider.getGson().fromJson(reference.get("emails").asJsonArray, object : TypeToken<List<String>>() {}.type)
                        }
                        items.add(item)
                    }
                }
                "person" -> {
                    var person: SearchPerson? = null
                    if (context != null) {
                        person = context.deserialize(reference, SearchPerson::class.java)
                    }
                    if (person != null) {
                        val item = SearchItem()
                        item.notes = notes
                        item.customFields = customFields
                        item.type = 1
                        item.person = person
                        // Person items get notes and custom fields but no emails, even if the JSON
                        // holds an "emails" array.
                        items.add(item)
                    }
                }
                "deal" -> {
                    var deal: SearchDeal? = null
                    if (context != null) {
                        deal = context.deserialize(reference, SearchDeal::class.java)
                    }
                    if (deal != null) {
                        val item = SearchItem()
                        item.notes = notes
                        item.customFields = customFields
                        item.type = 3
                        item.deal = deal
                        items.add(item)
                    }
                }
                "lead" -> {
                    var lead: SearchLead? = null
                    if (context != null) {
                        lead = context.deserialize(reference, SearchLead::class.java)
                    }
                    if (lead != null) {
                        val item = SearchItem()
                        item.notes = notes
                        item.customFields = customFields
                        item.type = 4
                        item.lead = lead
                        items.add(item)
                    }
                }
            }
        }
    }
}
