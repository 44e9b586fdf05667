/*
 * Lists the player's states, from no file through loading to playback or error.
 */
package com.jalvolor.ui.activities.note.audionote

enum class PlaybackState {
    NO_FILE,
    DOWNLOADING,
    READY,
    PLAYING,
    PAUSED,
    ERROR
}
