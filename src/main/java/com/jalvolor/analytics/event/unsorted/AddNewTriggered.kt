/*
 * Add-new event with a context, an item and an archived flag; item goes under the camelCase key
 * newItem, unlike the snake_case is_archived.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class AddNewTriggered(
    @Expose
    @SerializedName("context")
    private val context: String,
    @Expose
    @SerializedName("newItem")
    private val item: String,
    @Expose
    @SerializedName("is_archived")
    private val isArchived: Boolean
) : BaseEvent(name = "add_new.triggered") {
    /**
     * Compile-time string constants; nothing in this class limits item or context to them.
     */
    companion object {
        const val PHOTO = "photo"
        const val AUDIO_NOTE = "audio_note"
        const val FILE = "file"
    }
}
