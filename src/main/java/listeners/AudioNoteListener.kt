package listeners

/**
 * What the audio note recorder sheet reports to the activity or fragment that shows it.
 */
interface AudioNoteListener {
    fun dismissRecording()

    fun onAudioNoteSaved(fileName: String)
}
