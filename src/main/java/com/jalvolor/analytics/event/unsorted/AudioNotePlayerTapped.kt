/*
 * Player tap event; button is a free String rather than the AudioNotePlayerButton enum, so its
 * value is not checked, and is_offline goes alongside it.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class AudioNotePlayerTapped(
    @SerializedName("button")
    @Expose
    private val button: String,
    @Expose
    @SerializedName("is_offline")
    private val isOffline: Boolean
) : BaseEvent(name = "audio_note_player.tapped")
