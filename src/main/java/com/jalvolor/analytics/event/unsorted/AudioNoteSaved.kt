/*
 * Audio note save event with a context, a duration and a nullable transcription flag; Gson's
 * defaults skip transcription when it is null.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class AudioNoteSaved(
    @SerializedName("context")
    @Expose
    private val context: String,
    @SerializedName("duration")
    @Expose
    private val duration: Int,
    @SerializedName("transcription")
    @Expose
    private val transcription: Boolean?
) : BaseEvent(name = "audio_note.saved")
