package analytics

interface NoteEvents {
    fun trackNoteCounts(characterCount: Int, wordCount: Int, tapCount: Int)
    fun trackNoteDuration(context: String, duration: Int, transcription: Boolean?)
    fun trackNoteTranscription(isTranscription: Boolean)
    /**
     * Nullable, unlike trackNoteTranscription's flag, so null is allowed besides true and false.
     * The same holds for the other methods here taking isTranscriptionEnabled.
     */
    fun trackNoteTranscriptionEnabled(isTranscriptionEnabled: Boolean?)
    fun trackNoteTranscriptionToggle(isTranscriptionEnabled: Boolean?)
    fun trackNoteSourceOffline(sourceForAnalytics: String, isOffline: Boolean)
    fun trackNoteOffline(isOffline: Boolean)
    fun trackNoteButton(button: String, isOffline: Boolean)
    fun trackNoteSaved(isOffline: Boolean)
    fun trackNoteTranscriptionStatus(isTranscriptionEnabled: Boolean?)
    fun trackNoteSourceTranscription(sourceForAnalytics: String, isTranscriptionEnabled: Boolean?)
    fun trackNoteSource(sourceForAnalytics: String)
}
