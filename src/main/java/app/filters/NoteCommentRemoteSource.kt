/*
 * Adds, updates and deletes comments on a note by String comment id, each edit returning a
 * Boolean, and exposes the note's comments as a Flow of PagingData.
 */
package app.filters

import androidx.paging.PagingData
import com.jalvolor.models.AddOrUpdateComment
import com.jalvolor.models.CommentModel
import kotlinx.coroutines.flow.Flow

interface NoteCommentRemoteSource {
    suspend fun deleteComment(noteId: Long, commentId: String): Boolean
    suspend fun updateComment(noteId: Long, updatedComment: AddOrUpdateComment): Boolean
    suspend fun addComment(noteId: Long, comment: String): Boolean
    suspend fun getCommentsPaged(noteId: Long): Flow<PagingData<CommentModel>>
}
