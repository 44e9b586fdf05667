/*
 * Builds a FlowItemContainer from a JSON object by reading its "object" string and having Gson
 * build the matching item class from that same object. deserialize pulls out the type key and
 * passes it, with the object and the context, to createFlowItem. Its when maps "activity", "file",
 * "note" and "mailMessage" to the four item classes. An unknown or missing key gives a container
 * holding null, not an error.
 */
package com.jalvolor.flow.business.data.source.api.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalvolor.flow.business.data.source.api.model.FlowActivityItem
import com.jalvolor.flow.business.data.source.api.model.FlowFileItem
import com.jalvolor.flow.business.data.source.api.model.FlowItem
import com.jalvolor.flow.business.data.source.api.model.FlowItemContainer
import com.jalvolor.flow.business.data.source.api.model.FlowMailMessageItem
import com.jalvolor.flow.business.data.source.api.model.FlowNoteItem
import java.lang.reflect.Type

private const val FLOW_ITEM_ACTIVITY_TYPE = "activity"
private const val FLOW_ITEM_FILE_TYPE = "file"
private const val FLOW_ITEM_NOTE_TYPE = "note"
private const val FLOW_ITEM_MAIL_MESSAGE_TYPE = "mailMessage"

class FlowItemAdapter : JsonDeserializer<FlowItemContainer> {

    private fun createFlowItem(
        itemType: String?,
        jsonObject: JsonObject,
        context: JsonDeserializationContext?
    ): FlowItem? {
        // The whole object, type key included, goes to the context under the concrete class. When
        // the context is null, every branch yields null.
        return when (itemType) {
            FLOW_ITEM_ACTIVITY_TYPE -> context?.deserialize<FlowActivityItem>(
                jsonObject,
                FlowActivityItem::class.java
            )
            FLOW_ITEM_FILE_TYPE -> context?.deserialize<FlowFileItem>(jsonObject, FlowFileItem::class.java)
            FLOW_ITEM_NOTE_TYPE -> context?.deserialize<FlowNoteItem>(jsonObject, FlowNoteItem::class.java)
            FLOW_ITEM_MAIL_MESSAGE_TYPE -> context?.deserialize<FlowMailMessageItem>(
                jsonObject,
                FlowMailMessageItem::class.java
            )
            else -> null
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FlowItemContainer? {
        // When "object" is absent, get returns null, so the type is null and the else branch is
        // taken. For example, {"object":"note"} selects FlowNoteItem.
        val flowItemType = json?.asJsonObject?.get("object")?.asString

        val jsonObject = json?.asJsonObject ?: return null
        val flowItem = createFlowItem(flowItemType, jsonObject, context)

        // A null container is returned only for a null json. Otherwise a container is built even
        // when its item is null.
        return FlowItemContainer(flowItem)
    }
}
