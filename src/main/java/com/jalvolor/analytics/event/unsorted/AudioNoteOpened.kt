/*
 * Audio note open event that sends only a context string under the context key.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class AudioNoteOpened(
    @SerializedName("context")
    @Expose
    private val context: String
) : BaseEvent(name = "audio_note.opened")
