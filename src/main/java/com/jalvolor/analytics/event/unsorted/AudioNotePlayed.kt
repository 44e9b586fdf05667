/*
 * Audio note playback event with a context and is_offline; the different annotation order on the
 * second field has no effect.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class AudioNotePlayed(
    @SerializedName("context")
    @Expose
    private val context: String,
    @Expose
    @SerializedName("is_offline")
    private val isOffline: Boolean
) : BaseEvent(name = "audio_note.played")
