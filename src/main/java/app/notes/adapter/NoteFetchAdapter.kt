/*
 * Implements NoteCommentLoader on NoteRepository2: fetchComment delegates to getNote with the same
 * id and force flag, so the result may be null.
 */
package app.notes.adapter

import app.peltelor.NoteCommentLoader
import com.jalvolor.models.CommentSummaryModel
import com.jalvolor.repositories.NoteRepository2

class NoteFetchAdapter(
    private val repository: NoteRepository2
) : NoteCommentLoader {
    override suspend fun fetchComment(noteId: Long, forceLoadFromServer: Boolean): CommentSummaryModel? {
        return repository.getNote(noteId, forceLoadFromServer)
    }
}
