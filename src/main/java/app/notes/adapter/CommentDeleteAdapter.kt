/*
 * Implements NoteCommentDeleter by forwarding each delete call unchanged to
 * NoteCommentRemoteSource and returning its Boolean result.
 */
package app.notes.adapter

import app.filters.NoteCommentRemoteSource
import app.peltelor.NoteCommentDeleter

class CommentDeleteAdapter(
    private val repository: NoteCommentRemoteSource
) : NoteCommentDeleter {
    override suspend fun deleteComment(noteId: Long, commentId: String): Boolean {
        return repository.deleteComment(noteId, commentId)
    }
}
