package noteeditor

/**
 * Told by a note editor when it opens or closes and when content (a mention, a template) is
 * inserted into the note.
 */
interface NoteEditorListener {
    fun onEditorOpened()

    fun onEditorClosed()

    fun onContentInserted(content: String)
}
