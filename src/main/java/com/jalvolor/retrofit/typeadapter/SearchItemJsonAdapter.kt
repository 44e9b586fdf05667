/*
 * Turns one search-result row from JSON into a SearchResultBuilder for Gson. deserialize returns
 * null for a null element and otherwise hands the row to parseItem. parseItem reads the nested
 * "item" object and collects its "notes" and "custom_fields" string lists. It then matches "type"
 * against each SearchEntity's searchApiEntity and lets the context deserialize the item into that
 * entity's class. The builder carries the entity kind, both lists and the typed item.
 */
package com.jalvolor.retrofit.typeadapter

import app.serialization.GsonProvider
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalvolor.models.SearchEntity
import com.jalvolor.retrofit.entities.search.SearchActivityItem
import com.jalvolor.retrofit.entities.search.SearchDealItem
import com.jalvolor.retrofit.entities.search.SearchLeadItem
import com.jalvolor.retrofit.entities.search.SearchOrganizationItem
import com.jalvolor.retrofit.entities.search.SearchPersonItem
import com.jalvolor.retrofit.entities.search.SearchProjectItem
import com.jalvolor.retrofit.entities.search.SearchResultBuilder
import java.lang.reflect.Type

class SearchItemJsonAdapter : JsonDeserializer<SearchResultBuilder> {

    private fun parseItem(rowJson: JsonElement,context: JsonDeserializationContext?): SearchResultBuilder? {

        // The row must hold an "item" object, or this line throws.
        val itemJson: JsonObject = rowJson.asJsonObject.get("item").asJsonObject

        var notes: List<String> = emptyList()
        var customFields: List<String> = emptyList()
        // When "notes" is absent or an empty array, the empty list is kept. When it is present but
        // not an array, it throws.
        if(itemJson.get("notes") != null && !itemJson.get("notes").asJsonArray.isEmpty) {
            val parseJson: MutableList<String> = GsonProvider.getGson().fromJson(itemJson.get("notes").asJsonArray, NotesListType().type)
            notes = parseJson
        }
        if(itemJson.get("custom_fields") != null && !itemJson.get("custom_fields").asJsonArray.isEmpty) {
            val parseJson: MutableList<String> = GsonProvider.getGson().fromJson(itemJson.get("custom_fields").asJsonArray, CustomFieldsListType().type)
            customFields = parseJson
        }

        // "type" is required, and the branches below test it against each SearchEntity's
        // searchApiEntity in order.
        val type: String = itemJson.get("type").asString

        // Stays null when the type matches no branch, so an unrecognised type yields a null result
        // rather than an error.
        var d: SearchResultBuilder? = null

        if (type == SearchEntity.PERSON.searchApiEntity) {
            // With a null context the builder is still created, but its entity field stays null.
            val person: SearchPersonItem? = context?.deserialize(itemJson, SearchPersonItem::class.java)
            d = SearchResultBuilder(SearchEntity.PERSON)
            d.notes = notes
            d.customFields = customFields
            d.personEntity = person
        } else if (type == SearchEntity.ORGANIZATION.searchApiEntity) {
            val organization: SearchOrganizationItem? = context?.deserialize(itemJson, SearchOrganizationItem::class.java)
            d = SearchResultBuilder(SearchEntity.ORGANIZATION)
            d.notes = notes
            d.customFields = customFields
            d.organizationEntity = organization
            // Only organization results read "emails"; the addresses are stored as
            // additionalFields and stay unset when the array is missing or empty.
            if(itemJson.get("emails") != null && !itemJson.get("emails").asJsonArray.isEmpty) {
                d.additionalFields = GsonProvider.getGson().fromJson(itemJson.get("emails").asJsonArray, EmailsListType().type)
            }
        } else if (type == SearchEntity.DEAL.searchApiEntity) {
            val deal: SearchDealItem? = context?.deserialize(itemJson, SearchDealItem::class.java)
            d = SearchResultBuilder(SearchEntity.DEAL)
            d.notes = notes
            d.customFields = customFields
            d.dealEntity = deal
        } else if (type == SearchEntity.LEAD.searchApiEntity) {
            val lead: SearchLeadItem? = context?.deserialize(itemJson, SearchLeadItem::class.java)
            d = SearchResultBuilder(SearchEntity.LEAD)
            d.notes = notes
            d.customFields = customFields
            d.leadEntity = lead
        } else if (type == SearchEntity.ACTIVITY.searchApiEntity) {
            val activity: SearchActivityItem? = context?.deserialize(itemJson, SearchActivityItem::class.java)
            d = SearchResultBuilder(SearchEntity.ACTIVITY)
            d.notes = notes
            d.customFields = customFields
            d.activityEntity = activity
        } else if (type == SearchEntity.PROJECT.searchApiEntity) {
            val activity: SearchProjectItem? = context?.deserialize(itemJson, SearchProjectItem::class.java)
            d = SearchResultBuilder(SearchEntity.PROJECT)
            d.notes = notes
            d.customFields = customFields
            d.projectEntity = activity
        }
        return d
    }

    /**
     * Gson calls this for every SearchResultBuilder it meets.
     */
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): SearchResultBuilder? {
        // Exceptions from parseItem on malformed rows propagate to the caller.
        json?.let {
            return parseItem(json, context)
        }
        return null
    }

    /**
     * These TypeToken subclasses keep the generic MutableList<String> type, so Gson builds a list
     * of strings rather than relying on an erased raw type.
     */
    private class NotesListType: TypeToken<MutableList<String>>()
    private class CustomFieldsListType: TypeToken<MutableList<String>>()
    private class EmailsListType: TypeToken<MutableList<String>>()
}
