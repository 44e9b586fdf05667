/*
 * Declares a suspending call that removes one comment, identified by a string id, from a note and
 * returns a Boolean.
 */
package app.peltelor

interface NoteCommentDeleter {
    suspend fun deleteComment(noteId: Long, commentId: String): Boolean
}
