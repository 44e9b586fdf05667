package analytics

/**
 * The audio note recorder's event group (AudioNoteViewModel): a recording saved, with where it was
 * made, its length and whether it was transcribed (null when no activity is linked); and a switch
 * between recording and transcribing.
 */
interface AudioNoteEvents {
    fun trackSaved(dealOrPerson: String, durationInSec: Int, transcription: Boolean?)

    fun setTranscriptionVisible(isTranscription: Boolean)
}
