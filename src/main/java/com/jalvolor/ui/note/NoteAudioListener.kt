/*
 * Extends AudioNotePlayer with callbacks for when an audio note is dismissed or updated.
 */
package com.jalvolor.ui.note

import com.jalvolor.ui.activities.note.audionote.AudioNotePlayer

interface NoteAudioListener : AudioNotePlayer {
    fun onAudioNoteDismissed()
    fun onAudioNoteUpdated()
}
