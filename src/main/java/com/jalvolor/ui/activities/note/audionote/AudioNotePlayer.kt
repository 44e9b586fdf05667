/*
 * Declares the audio note player contract: a caller sets a note, drives play, pause, seeks and
 * stop, and observes state, position and duration as LiveData.
 */
package com.jalvolor.ui.activities.note.audionote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.files.LinkedFile

interface AudioNotePlayer {
    fun playbackState(): LiveData<PlaybackState>

    fun setNote(note: LinkedFile?)

    fun currentPosition(): LiveData<Int>

    fun canDeleteNote(): Boolean

    fun playbackDuration(): MutableLiveData<Int>

    fun stopPlayback()

    fun pause()

    fun seekForward(millis: Int)

    fun play()

    fun seekBackward(millis: Int)
}
