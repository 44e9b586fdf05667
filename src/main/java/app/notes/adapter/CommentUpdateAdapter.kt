/*
 * Implements NoteCommentUpdater by passing the note id and AddOrUpdateComment straight to
 * NoteCommentRemoteSource.updateComment. Its Boolean is returned untouched, with no checks added
 * here.
 */
package app.notes.adapter

import app.filters.NoteCommentRemoteSource
import app.peltelor.NoteCommentUpdater
import com.jalvolor.models.AddOrUpdateComment

class CommentUpdateAdapter(
    private val repository: NoteCommentRemoteSource
) : NoteCommentUpdater {
    override suspend fun updateComment(noteId: Long, updatedComment: AddOrUpdateComment): Boolean {
        return repository.updateComment(noteId, updatedComment)
    }
}
