/*
 * Returns a note summary by id, reading the local store first unless a server reload is forced.
 * Every remote result is saved locally before it is returned, so later local reads find it.
 */
package com.jalvolor.repositories

import com.jalvolor.models.CommentSummaryModel
import app.data.repository.NoteDomainRepository
import app.filters.NoteAttachmentSource

class NoteRepository2(
    private val remote: NoteAttachmentSource,
    private val local: NoteDomainRepository,
) {
    suspend fun getNote(
        noteId: Long,
        forceLoadFromServer: Boolean,
    ): CommentSummaryModel? {
        return if (forceLoadFromServer) {
            refreshFromRemote(noteId)
        } else {
            // A local miss (null) falls through to the remote fetch, which also caches the result.
            local.getNoteById(noteId) ?: refreshFromRemote(noteId)
        }
    }

    private suspend fun refreshFromRemote(
        noteId: Long,
    ): CommentSummaryModel {
        val remoteNote = remote.getNoteAttachment(noteId)
        saveToLocal(noteId, remoteNote)
        return remoteNote
    }

    private suspend fun saveToLocal(
        noteId: Long,
        domain: CommentSummaryModel
    ) {
        local.saveNote(noteId, domain)
    }

    suspend fun storeNote(noteId: Long, domain: CommentSummaryModel) {
        saveToLocal(noteId, domain)
    }
}
