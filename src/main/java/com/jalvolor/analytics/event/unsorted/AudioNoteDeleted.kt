/*
 * Audio note deletion event carrying a single boolean flag under the is_offline key.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class AudioNoteDeleted(
    @SerializedName("is_offline")
    @Expose
    private val isOffline: Boolean
) : BaseEvent(name = "audio_note.deleted")
