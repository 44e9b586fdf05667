package app.data.repository

import com.jalvolor.models.CommentSummaryModel

interface NoteDomainRepository {
    suspend fun saveNote(noteId: Long, domain: CommentSummaryModel)
    /**
     * Null when no summary is stored for the note.
     */
    suspend fun getNoteById(noteId: Long): CommentSummaryModel?
}
