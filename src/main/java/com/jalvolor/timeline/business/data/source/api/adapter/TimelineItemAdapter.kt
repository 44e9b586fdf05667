/*
 * Gson deserializer that reads the "object" field of a timeline JSON object, picks the matching
 * concrete TimelineItem class, and wraps the result in a TimelineItemWrapper. An unknown type
 * still yields a wrapper, just with a null item.
 */
package com.jalvolor.timeline.business.data.source.api.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import timeline.ActivityTimelineItem
import timeline.FileTimelineItem
import timeline.MailTimelineItem
import timeline.NoteTimelineItem
import timeline.TimelineItem
import timeline.TimelineItemWrapper
import java.lang.reflect.Type

internal class TimelineItemAdapter: JsonDeserializer<TimelineItemWrapper> {
    /**
     * For example, "note" deserializes into NoteTimelineItem; a null or unrecognized type, or a
     * null context, gives null.
     */
    private fun parseItem(
        type: String?,
        json: JsonObject,
        context: JsonDeserializationContext?,
    ): TimelineItem? = when (type) {
        "activity" -> context?.deserialize(json, ActivityTimelineItem::class.java)
        "note" -> context?.deserialize(json, NoteTimelineItem::class.java)
        "file" -> context?.deserialize(json, FileTimelineItem::class.java)
        "mailMessage" -> context?.deserialize(json, MailTimelineItem::class.java)
        else -> null
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): TimelineItemWrapper? {
        val instanceType = json?.asJsonObject?.get("object")?.asString
        // Null JSON returns no wrapper at all rather than one holding a null item.
        val item = parseItem(instanceType, json?.asJsonObject ?: return null, context)
        return TimelineItemWrapper(item)
    }
}
