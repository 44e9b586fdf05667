/*
 * Implements NoteCommentSaver by storing the given CommentSummaryModel under the note id through
 * NoteRepository2.storeNote, returning nothing.
 */
package app.notes.adapter

import app.peltelor.NoteCommentSaver
import com.jalvolor.models.CommentSummaryModel
import com.jalvolor.repositories.NoteRepository2

class NoteSaveAdapter(
    private val repository: NoteRepository2
) : NoteCommentSaver {
    override suspend fun saveComment(noteId: Long, domain: CommentSummaryModel) {
        repository.storeNote(noteId, domain)
    }
}
