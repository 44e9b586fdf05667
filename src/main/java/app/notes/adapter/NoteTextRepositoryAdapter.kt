/*
 * Implements NoteCommentCreator by forwarding the note id and raw text to
 * NoteCommentRemoteSource.addComment, returning its Boolean.
 */
package app.notes.adapter

import app.filters.NoteCommentRemoteSource
import app.peltelor.NoteCommentCreator

class NoteTextRepositoryAdapter(
    private val repository: NoteCommentRemoteSource
) : NoteCommentCreator {
    override suspend fun addComment(noteId: Long, text: String): Boolean {
        return repository.addComment(noteId, text)
    }
}
