/*
 * Fetches one note by id and turns the raw response into a comment summary through the search
 * mapper.
 */
package com.jalvolor.retrofit.datasource

import api3.NoteService
import app.filters.NoteAttachmentSource
import com.jalvolor.models.CommentSummaryModel
import com.jalvolor.retrofit.mapper.SearchMapper

class NoteDataSource(
    private val api: NoteService,
    private val responseMapper: SearchMapper,
) : NoteAttachmentSource {

    override suspend fun getNoteAttachment(noteId: Long): CommentSummaryModel {
        // There is no connectivity check or error wrapping here, so any exception from the call or
        // the mapper reaches the caller.
        val response = api.getNote(noteId)
        return responseMapper.mapSearchResponse(response)
    }
}
