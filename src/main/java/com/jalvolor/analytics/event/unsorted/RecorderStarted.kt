/*
 * Event under "recorder.started" with a nullable transcription flag that has no default and must
 * be passed.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class RecorderStarted(
    @Expose @SerializedName("transcription")
    private val transcription: Boolean?,
) : BaseEvent("recorder.started")
