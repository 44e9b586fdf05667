/*
 * Serves note comments from NoteService. Reads go through a Paging 3 Pager backed by
 * NotePagingSource, which uses SearchMapper for responses. Writes call the service directly and
 * report the response's success flag, treating a missing flag as false.
 */
package com.jalvolor.retrofit.datasource

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import api3.NoteService
import app.api.model.NoteCommentRequest
import com.jalvolor.models.AddOrUpdateComment
import com.jalvolor.models.CommentModel
import com.jalvolor.retrofit.mapper.SearchMapper
import kotlinx.coroutines.flow.Flow
import app.filters.NoteCommentRemoteSource

class NoteRepository(
    private val remote: NoteService,
    private val responseMapper: SearchMapper
) : NoteCommentRemoteSource {

    override suspend fun getCommentsPaged(noteId: Long): Flow<PagingData<CommentModel>> {
        // Uses pages of 20 with placeholders enabled. The factory builds a new NotePagingSource
        // each time the Pager asks for one, as it does after invalidation.
        return Pager(
            PagingConfig(
                pageSize = 20,
                enablePlaceholders = true,
            )
        ) { NotePagingSource(noteId, remote, responseMapper) }
            .flow
    }

    override suspend fun addComment(noteId: Long, comment: String): Boolean {
        return remote.addNoteComment(
            noteId,
            NoteCommentRequest(comment)
        ).success?:false
    }

    override suspend fun updateComment(noteId: Long, updatedComment: AddOrUpdateComment): Boolean {
        return remote.updateNoteComment(
            noteId,
            updatedComment.id!!,
            NoteCommentRequest(updatedComment.textHtml)
        ).success?:false
    }

    override suspend fun deleteComment(noteId: Long, commentId: String): Boolean {
        return remote.deleteNoteComment(
            noteId,
            commentId
        ).success?:false
    }
}
