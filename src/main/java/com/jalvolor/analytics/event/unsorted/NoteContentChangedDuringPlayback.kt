/*
 * Event with one exposed audioPlaying field, initialised to false.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class NoteContentChangedDuringPlayback : BaseEvent() {
    @Expose private var audioPlaying = false
}
