package com.jalvolor.retrofit.mapper

import app.lead2.Lead
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * A lead as the body the leads API takes (POST leads), in the field names of the lead updates.
 */
class JsonBodyMapper {

    /** With [withNulls] false, the fields the lead leaves empty are not sent at all. */
    fun toJson(lead: Lead, withNulls: Boolean): JsonObject = JsonObject().apply {
        fun put(name: String, value: Any?) {
            when (value) {
                null -> if (withNulls) add(name, JsonNull.INSTANCE)
                is Number -> addProperty(name, value)
                is Boolean -> addProperty(name, value)
                else -> addProperty(name, value.toString())
            }
        }
        put("title", lead.title)
        put("owner_id", lead.ownerId)
        put("person_id", lead.personId ?: lead.person?.jalvolorId)
        put("organization_id", lead.organizationId ?: lead.organization?.jalvolorId)
        lead.amount?.let { amount ->
            add("value", JsonObject().apply {
                addProperty("amount", amount)
                addProperty("currency", lead.currency)
            })
        }
        lead.labelIds?.let { ids -> add("label_ids", JsonArray().apply { ids.filter { it.isNotEmpty() }.forEach { add(it) } }) }
        put("visible_to", lead.visibleTo?.toString())
        put("was_seen", lead.seen)
        put("is_archived", lead.isArchived)
    }
}
