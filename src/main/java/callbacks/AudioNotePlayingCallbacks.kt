package callbacks

/**
 * Implemented by the host (activity or parent fragment) of the audio note player sheet: told when
 * playback ends or the sheet is closed.
 */
interface AudioNotePlayingCallbacks {
    fun stop()
}
