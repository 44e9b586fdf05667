/*
 * Event under "note.opened" with a note's link target, object id, mention, character and word
 * counts, a keyboard flag and an optional lead id.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * As a data class, it takes equals, hashCode, toString and copy from all seven constructor
 * properties.
 */
data class NoteOpened(
    @Expose
    @SerializedName("linked_to")
    private val linkedTo: String,
    @Expose
    @SerializedName("mentions_count")
    private val uniqueMentionsCount: Int,
    @Expose
    @SerializedName("object_id")
    private val objectId: Long,
    @Expose
    @SerializedName("character_count")
    private val characterCount: Int,
    @Expose
    @SerializedName("word_count")
    private val wordCount: Int,
    @Expose
    @SerializedName("is_keyboard_native")
    private val isKeyboardNative: Boolean,
    @Expose
    @SerializedName("lead_id")
    private val leadId: String? = null,
) : BaseEvent("note.opened")
