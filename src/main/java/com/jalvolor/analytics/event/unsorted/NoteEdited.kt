/*
 * Event under "note.edited" with the note-creation metrics plus the note's object id and an
 * optional lead id.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * leadId has a null default but comes before the required isArchived. Callers that leave leadId
 * out must pass isArchived by name. Whether a null "lead_id" appears in the output depends on how
 * the Gson instance handles nulls.
 */
class NoteEdited(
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
        @SerializedName("method")
        private val method: List<String>,
        @Expose
        @SerializedName("lead_id")
        private val leadId: String? = null,
        @Expose
        @SerializedName("is_archived")
        private val isArchived: Boolean,
) : BaseEvent("note.edited")
