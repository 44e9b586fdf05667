/*
 * Analytics event transcription_note.saved, reporting character, word and tap counts.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Each count is stored as passed, with no range check, under its snake_case key.
 */
internal class TranscriptionNoteSaved(
    @Expose
    @SerializedName("character_count")
    private val characterCount: Int,

    @Expose
    @SerializedName("word_count")
    private val wordCount: Int,

    @Expose
    @SerializedName("tap_count")
    private val tapCount: Int
) : BaseEvent("transcription_note.saved")
