package editor

/** Told when a note editor's content changes, as HTML (null when it was cleared). */
interface NoteContentListener {
    fun onNoteContentChanged(content: String?)
}
