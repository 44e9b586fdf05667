/*
 * Builds a TimelineItemContainer from a JSON object whose "object" string names the kind of
 * timeline item. deserialize reads that key and hands it, with the same object and the Gson
 * context, to createTimelineItem. There the key "activity", "file", "note" or "mailMessage" picks
 * one of four concrete item classes for the context to deserialize. Any other value, or no key at
 * all, leaves the container's item null.
 */
package com.jalvolor.flow.business.data.source.api.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalvolor.retrofit.model.TimelineActivityItem
import com.jalvolor.retrofit.model.TimelineFileItem
import com.jalvolor.retrofit.model.TimelineItem
import com.jalvolor.retrofit.model.TimelineItemContainer
import com.jalvolor.retrofit.model.TimelineMailMessageItem
import com.jalvolor.retrofit.model.TimelineNoteItem
import java.lang.reflect.Type

private const val TIMELINE_ITEM_ACTIVITY_TYPE = "activity"
private const val TIMELINE_ITEM_FILE_TYPE = "file"
private const val TIMELINE_ITEM_NOTE_TYPE = "note"
private const val TIMELINE_ITEM_MAIL_MESSAGE_TYPE = "mailMessage"

class TimelineItemAdapter : JsonDeserializer<TimelineItemContainer> {

    private fun createTimelineItem(
        itemType: String?,
        jsonObject: JsonObject,
        context: JsonDeserializationContext?
    ): TimelineItem? {
        // The full object, including the type key, is passed to the context for the chosen class.
        // A null context makes every branch return null.
        return when (itemType) {
            TIMELINE_ITEM_ACTIVITY_TYPE -> context?.deserialize<TimelineActivityItem>(
                jsonObject,
                TimelineActivityItem::class.java
            )
            TIMELINE_ITEM_FILE_TYPE -> context?.deserialize<TimelineFileItem>(jsonObject, TimelineFileItem::class.java)
            TIMELINE_ITEM_NOTE_TYPE -> context?.deserialize<TimelineNoteItem>(jsonObject, TimelineNoteItem::class.java)
            TIMELINE_ITEM_MAIL_MESSAGE_TYPE -> context?.deserialize<TimelineMailMessageItem>(
                jsonObject,
                TimelineMailMessageItem::class.java
            )
            else -> null
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TimelineItemContainer? {
        // A missing "object" member makes this null, which falls through to else. For example,
        // {"object":"file"} picks TimelineFileItem.
        val timelineItemType = json?.asJsonObject?.get("object")?.asString

        val jsonObject = json?.asJsonObject ?: return null
        val timelineItem = createTimelineItem(timelineItemType, jsonObject, context)

        // A container is returned whenever json is non-null, even around a null item. Only a null
        // json gives null.
        return TimelineItemContainer(timelineItem)
    }
}
