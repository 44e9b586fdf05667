/*
 * Event under "note.added" with the link target, mention, character and word counts, a method list
 * and an archive flag, all required.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * uniqueMentionsCount is serialized as "mentions_added_count", not the "mentions_count" key that
 * the edit and open events use.
 */
class NoteAdded(
    @Expose
    @SerializedName("linked_to")
    private val linkedTo: String,
    @Expose
    @SerializedName("mentions_added_count")
    private val uniqueMentionsCount: Int,
    @Expose
    @SerializedName("character_count")
    private val characterCount: Int,
    @Expose
    @SerializedName("word_count")
    private val wordCount: Int,
    @Expose
    @SerializedName("method")
    private val method: List<String>,
    @Expose
    @SerializedName("is_archived")
    private val isArchived: Boolean,
) : BaseEvent("note.added")
