/*
 * Declares a suspending call that applies an AddOrUpdateComment to a note and returns a Boolean
 * result.
 */
package app.peltelor

import com.jalvolor.models.AddOrUpdateComment

interface NoteCommentUpdater {
    suspend fun updateComment(noteId: Long, updatedComment: AddOrUpdateComment): Boolean
}
