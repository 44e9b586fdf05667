/*
 * Event under "recorder_transcription_setting.toggled" that stores a Boolean setting as text.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class RecorderTranscriptionToggle(toggleOn: Boolean) : BaseEvent("recorder_transcription_setting.toggled") {

    /**
     * toggleOn is a plain parameter, not a property, so only the mapped text is kept: true gives
     * "turnedOn" and false gives "turnedOff".
     */
    @Expose @SerializedName("transcription")
    private val transcription: String = if (toggleOn) "turnedOn" else "turnedOff"
}
