/*
 * Builds a RelatedObjectsEntity from the objects found under the "person", "organization" and
 * "deal" keys. Only the values of each such object are parsed, and their keys are discarded.
 * Persons need extra handling because phone and email may be either a single primitive or an array
 * of labeled entries. As a side effect, the finished entity is mapped and saved into the active
 * session's related-objects store when a session exists.
 */
package com.jalvolor.data.repository.network.networking

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.jalvolor.JalvolorApp
import com.jalvolor.api.related.objects.mapper.RelatedObjectMapper
import com.jalvolor.api.related.objects.remote.response.entity.RelatedObjectsEntity
import com.jalvolor.api.related.objects.remote.response.entity.items.DealEntity
import com.jalvolor.api.related.objects.remote.response.entity.items.OrganizationEntity
import com.jalvolor.api.related.objects.remote.response.entity.items.person.ContactValue
import com.jalvolor.api.related.objects.remote.response.entity.items.person.RelatedPerson
import com.jalvolor.common.gson.provider.GsonProvider
import java.lang.reflect.Type

class RelatedObjectTypeAdapter : JsonDeserializer<RelatedObjectsEntity?> {

    /**
     * Called only when the field is a JsonPrimitive, so asString succeeds; a number such as 5
     * becomes "5". The result is one unlabeled contact marked primary.
     */
    private fun parseSingleValue(obj: JsonObject, key: String): ContactValue {
        val element = obj.get(key)
        val value = element?.asString

        return ContactValue(label = null, value = value, primary = true)
    }

    /**
     * Any field that is not an array, including a missing key or JSON null, yields an empty list.
     * Each array entry must be an object, or asJsonObject throws. Example:
     * [{"label":"work","value":"x"}] gives ContactValue("work", "x", false), because a missing
     * primary defaults to false.
     */
    private fun parseLabeledValues(obj: JsonObject, key: String): List<ContactValue> {
        val element = obj.get(key)

        return if (element !is JsonArray) {
            emptyList()
        } else {
            element.map { valueEntry ->
                val label = valueEntry?.asJsonObject?.get("label")?.takeUnless { it.isJsonNull }?.asString
                val value = valueEntry?.asJsonObject?.get("value")?.takeUnless { it.isJsonNull }?.asString
                val primary = valueEntry?.asJsonObject?.get("primary")?.takeUnless { it.isJsonNull }?.asBoolean ?: false

                ContactValue(label, value, primary)
            }
        }
    }

    // A contact field is either a plain value or an array of labeled values.
    private fun parseContacts(singleValue: Boolean, obj: JsonObject, key: String): List<ContactValue> {
        return if (singleValue) {
            listOf(parseSingleValue(obj, key))
        } else {
            parseLabeledValues(obj, key)
        }
    }

    private fun parseDeals(element: JsonElement): List<DealEntity> {
        val dealJsonObject = element.asJsonObject.get("deal")

        // A missing or non-object "deal" field gives an empty list. Otherwise one DealEntity is
        // produced per entry value, in the object's entry order.
        return if (dealJsonObject?.isJsonObject != true) {
            emptyList()
        } else {
            dealJsonObject.asJsonObject.entrySet().map { entry: MutableMap.MutableEntry<String, JsonElement> ->
                GsonProvider.getGson().fromJson(entry.value, DealEntity::class.java)
            }
        }
    }

    private fun parseOrganizations(element: JsonElement): List<OrganizationEntity> {
        val opportunityJsonObject = element.asJsonObject.get("organization")

        // Follows the same rule as deals: only an object under "organization" is read, and only
        // its values are parsed.
        return if (opportunityJsonObject?.isJsonObject != true) {
            emptyList()
        } else {
            opportunityJsonObject.asJsonObject.entrySet().map { entry: MutableMap.MutableEntry<String, JsonElement> ->
                GsonProvider.getGson().fromJson(entry.value, OrganizationEntity::class.java)
            }
        }
    }

    private fun parsePersons(element: JsonElement): List<RelatedPerson> {
        val opportunityJsonObject = element.asJsonObject.get("person")

        return if (opportunityJsonObject?.isJsonObject != true) {
            emptyList()
        } else {
            opportunityJsonObject.asJsonObject.entrySet().map { entry: MutableMap.MutableEntry<String, JsonElement> ->
                val person = GsonProvider.getGson().fromJson(entry.value, RelatedPerson::class.java)
                // The cast requires each person value to be a JSON object; any other value throws
                // ClassCastException. A primitive phone or email selects single-value parsing.
                // Arrays, nulls and missing fields take the labeled path, which yields an empty
                // list unless the field is an array.
                val isSingleValuePhone = (entry.value as JsonObject).get("phone") is JsonPrimitive
                val isSingleValueEmail = (entry.value as JsonObject).get("email") is JsonPrimitive

                // Whatever Gson put in phoneList and emailList is overwritten by the lists parsed
                // here.
                person.apply {
                    phoneList = parseContacts(isSingleValuePhone, entry.value as JsonObject, "phone")
                    emailList = parseContacts(isSingleValueEmail, entry.value as JsonObject, "email")
                }
            }
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RelatedObjectsEntity? {
        val entity = RelatedObjectsEntity(
            personsList = parsePersons(json),
            organizationsList = parseOrganizations(json),
            dealsList = parseDeals(json)
        )

        // Storing happens only when a session and its store are present; without them the entity
        // is still returned. The store receives RelatedObjectMapper's mapped form, not this entity
        // itself.
        JalvolorApp.getActiveSession()?.getSessionComponent()?.getRelatedObjectsStore()
            ?.store(RelatedObjectMapper.map(entity))

        return entity
    }
}
