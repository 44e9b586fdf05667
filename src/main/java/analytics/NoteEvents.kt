/*
 * Declares the note and audio-note events: text counts, recording duration, recorder start and
 * cancel, transcription toggles, playback and deletion. Most transcription flags are nullable
 * Booleans, so a caller may pass null; trackNoteTranscription alone takes a plain Boolean.
 */
package analytics

interface NoteEvents {
    fun trackNoteCounts(characterCount: Int, wordCount: Int, tapCount: Int)
    fun trackNoteDuration(context: String, duration: Int, transcription: Boolean?)
    fun trackNoteTranscription(isTranscription: Boolean)
    fun trackRecorderCancelled(isTranscriptionEnabled: Boolean?)
    fun trackNoteTranscriptionToggle(isTranscriptionEnabled: Boolean?)
    fun trackAudioNotePlayed(sourceForAnalytics: String, isOffline: Boolean)
    fun trackNoteOffline(isOffline: Boolean)
    fun trackNoteButton(button: String, isOffline: Boolean)
    fun trackAudioNoteDeleted(isOffline: Boolean)
    fun trackRecorderStarted(isTranscriptionEnabled: Boolean?)
    fun trackRecorderOpened(sourceForAnalytics: String, isTranscriptionEnabled: Boolean?)
    fun trackAudioNoteOpened(sourceForAnalytics: String)
}
