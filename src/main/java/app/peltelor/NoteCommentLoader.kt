/*
 * Declares a suspending fetch of a note's comment summary, with a flag to force a server load; the
 * result may be null.
 */
package app.peltelor

import com.jalvolor.models.CommentSummaryModel

interface NoteCommentLoader {
    suspend fun fetchComment(noteId: Long, forceLoadFromServer: Boolean): CommentSummaryModel?
}
