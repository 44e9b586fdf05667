/*
 * Declares a suspending call that stores a comment summary against a note id and returns nothing.
 */
package app.peltelor

import com.jalvolor.models.CommentSummaryModel

interface NoteCommentSaver {
    suspend fun saveComment(noteId: Long, domain: CommentSummaryModel)
}
