/*
 * Defines the message_folder.changed event, which carries the caller-supplied new folder name
 * under the JSON key new_folder.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

public class MessageFolderChanged(
        @Expose @SerializedName("new_folder") private val newFolder: String
) : BaseEvent(EVENT_NAME) {

    companion object {
        private val EVENT_NAME = "message_folder.changed"
    }
}
