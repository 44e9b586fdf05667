/*
 * Event under "recorder.opened" with a required context and a nullable "transcription_toggle"
 * flag. Neither has a default, so callers must pass both.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class RecorderOpened(
    @Expose @SerializedName("context")
    private val context: String,
    @Expose @SerializedName("transcription_toggle")
    private val transcriptionToggle: Boolean?,
) : BaseEvent("recorder.opened")
