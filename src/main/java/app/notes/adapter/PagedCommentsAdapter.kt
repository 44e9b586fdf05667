/*
 * Implements NoteCommentPager by handing back the remote source's paged comment Flow for a note
 * unchanged. Callers collect that Flow to receive PagingData.
 */
package app.notes.adapter

import androidx.paging.PagingData
import app.filters.NoteCommentRemoteSource
import app.peltelor.NoteCommentPager
import com.jalvolor.models.CommentModel
import kotlinx.coroutines.flow.Flow

class PagedCommentsAdapter(
    private val repository: NoteCommentRemoteSource
) : NoteCommentPager {
    override suspend fun observePagedComments(noteId: Long): Flow<PagingData<CommentModel>> {
        return repository.getCommentsPaged(noteId)
    }
}
