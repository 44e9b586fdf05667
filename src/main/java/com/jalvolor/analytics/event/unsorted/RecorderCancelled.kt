/*
 * Event under "recorder.cancelled" with a nullable transcription flag; the flag has no default, so
 * callers must always pass it.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class RecorderCancelled(
    @Expose @SerializedName("transcription")
    private val transcription: Boolean?,
) : BaseEvent("recorder.cancelled")
