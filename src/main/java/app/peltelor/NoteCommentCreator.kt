/*
 * Declares a suspending call that adds text as a comment on the note with noteId, returning a
 * Boolean.
 */
package app.peltelor

interface NoteCommentCreator {
    suspend fun addComment(noteId: Long, text: String): Boolean
}
