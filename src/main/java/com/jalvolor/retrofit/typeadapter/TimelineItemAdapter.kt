/*
 * Turns a timeline JSON object into a TimelineItemResponse. The object's "object" string selects
 * one of four entity classes, and the context deserializes the whole object into that class.
 * Unrecognised or missing values still produce a response, with a null item inside. Only a null
 * element makes deserialize return null.
 */
package com.jalvolor.retrofit.typeadapter

import app.api.model.ApiEntity
import app.api.model.CommentsEntity
import app.api.model.SearchEntity
import app.api.model.FilterEntity
import app.api.model.ItemEntity
import app.api.model.TimelineItemResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class TimelineItemAdapter : JsonDeserializer<TimelineItemResponse> {

    private fun parseTimelineItem(type: String?, json: JsonObject, context: JsonDeserializationContext?): ApiEntity? {
        var timelineItem: ApiEntity? = null

        if (type != null) {
            // The when has no else branch, so any value other than the four listed leaves
            // timelineItem null.
            when (type) {
                "activity" -> {
                    timelineItem = context?.deserialize(
                            json,
                            CommentsEntity::class.java
                    )
                }
                "file" -> {
                    timelineItem = context?.deserialize(
                            json,
                            SearchEntity::class.java
                    )
                }
                "note" -> {
                    timelineItem = context?.deserialize(
                            json,
                            ItemEntity::class.java
                    )
                }
                "mailMessage" -> {
                    timelineItem = context?.deserialize(
                            json,
                            FilterEntity::class.java
                    )
                }
            }
        }
        return timelineItem
    }

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): TimelineItemResponse? {

        // A missing "object" field yields a null type through the safe calls. A present field that
        // is not a primitive makes asString throw.
        val type: String? = json?.asJsonObject?.get("object")?.asString

        // Only a null element skips this block. A non-object element makes asJsonObject throw
        // rather than return null.
        json?.asJsonObject?.let { jsonObject ->
            return TimelineItemResponse(parseTimelineItem(type, jsonObject, context))
        }
        return null
    }
}
