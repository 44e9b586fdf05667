/*
 * Declares a suspending call that returns a Flow of PagingData holding the comments for one note.
 */
package app.peltelor

import androidx.paging.PagingData
import com.jalvolor.models.CommentModel
import kotlinx.coroutines.flow.Flow

interface NoteCommentPager {
    suspend fun observePagedComments(noteId: Long): Flow<PagingData<CommentModel>>
}
