/*
 * Turns one JSON recents item into a RecentsItemEntity for Gson. deserialize reads the "item"
 * category string and the "id", and keeps the id as a String or a Long depending on its JSON type.
 * When "data" is JSON null it stores an EmptyEntity. Otherwise resolveRecent picks a concrete
 * RecentsEntity class from the category and deserializes it through the Gson context.
 */
package com.jalvolor.retrofit.typeadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalvolor.retrofit.entities.recents.AttachmentEntity
import com.jalvolor.retrofit.entities.recents.AttachmentRecentsEntity
import com.jalvolor.retrofit.entities.recents.DealRecentsEntity
import com.jalvolor.retrofit.entities.recents.EmptyEntity
import com.jalvolor.retrofit.entities.recents.FilterRecentsEntity
import com.jalvolor.retrofit.entities.recents.MailRecentsEntity
import com.jalvolor.retrofit.entities.recents.MultiRecentsEntity
import com.jalvolor.retrofit.entities.recents.NoteEntity
import com.jalvolor.retrofit.entities.recents.OrganizationRecentsEntity
import com.jalvolor.retrofit.entities.recents.PipelineRecentsEntity
import com.jalvolor.retrofit.entities.recents.ProductEntity
import com.jalvolor.retrofit.entities.recents.ProductRecentsEntity
import com.jalvolor.retrofit.entities.recents.ProjectEntity
import com.jalvolor.retrofit.entities.recents.RecentsEntity
import com.jalvolor.retrofit.entities.recents.RecentsItemEntity
import java.lang.reflect.Type

internal class RecentsTypeAdapter : JsonDeserializer<RecentsItemEntity> {

    /**
     * Maps the category string to a concrete class and lets the Gson context fill it from the
     * given object; an unknown or null category, or a null context, gives null rather than an
     * error.
     */
    private fun resolveRecent(item: String?, context: JsonDeserializationContext?, recent: JsonObject): RecentsEntity? {
        return when (item) {
            "deal" -> context?.deserialize<RecentsEntity>(recent, ProjectEntity::class.java)
            "user" -> context?.deserialize<RecentsEntity>(recent, MultiRecentsEntity::class.java)
            "activity" -> context?.deserialize<RecentsEntity>(recent, ProductEntity::class.java)
            "note" -> context?.deserialize<RecentsEntity>(recent, MailRecentsEntity::class.java)
            "lead" -> context?.deserialize<RecentsEntity>(recent, DealRecentsEntity::class.java)
            "pipeline" -> context?.deserialize<RecentsEntity>(recent, ProductRecentsEntity::class.java)
            "stage" -> context?.deserialize<RecentsEntity>(recent, AttachmentRecentsEntity::class.java)
            "person" -> context?.deserialize<RecentsEntity>(recent, PipelineRecentsEntity::class.java)
            "organization" -> context?.deserialize<RecentsEntity>(recent, OrganizationRecentsEntity::class.java)
            "filter" -> context?.deserialize<RecentsEntity>(recent, FilterRecentsEntity::class.java)
            "activityType" -> context?.deserialize<RecentsEntity>(recent, NoteEntity::class.java)
            "file" -> context?.deserialize<RecentsEntity>(recent, AttachmentEntity::class.java)
            else -> null
        }
    }

    /**
     * Returns null when json is null or has no "item" member. Example:
     * {"item":"file","id":7,"data":{...}} has a numeric id, so the result holds 7 as a Long,
     * "file" as the category and an AttachmentEntity.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): RecentsItemEntity? {
        json?.asJsonObject?.let { jsonObject ->
            jsonObject.get("item")?.let { item ->
                val recentsCategoryString = item.asString
                // The id's JSON type decides which RecentsItemEntity constructor runs below; a
                // string id such as "7" stays a String and is never converted to a number.
                val isStringId = jsonObject.get("id").asJsonPrimitive.isString

                if (jsonObject.get("data").isJsonNull) { //nothing to do - only storing id
                    return if (isStringId) {
                        RecentsItemEntity(EmptyEntity(), jsonObject.get("id").asString, recentsCategoryString)
                    } else {
                        RecentsItemEntity(EmptyEntity(), jsonObject.get("id").asLong, recentsCategoryString)
                    }
                }

                // Manually get the sub element
                val certificate = resolveRecent(recentsCategoryString, context, jsonObject)
                // The whole item object, not only its "data" member, is handed to resolveRecent,
                // so the target class reads its fields from the top level; an unmatched category
                // leaves certificate null in the result.
                return if (isStringId) {
                    RecentsItemEntity(certificate, jsonObject.get("id").asString, recentsCategoryString)
                } else {
                    RecentsItemEntity(certificate, jsonObject.get("id").asLong, recentsCategoryString)
                }
            }
        }
        return null
    }
}
