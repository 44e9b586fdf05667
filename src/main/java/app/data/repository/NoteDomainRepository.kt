package app.data.repository

import com.jalvolor.models.CommentSummaryModel

interface NoteDomainRepository {
    suspend fun saveSummary(noteId: Long, domain: CommentSummaryModel)
    /**
     * Non-null, so a missing summary cannot be returned as null.
     */
    suspend fun getSummary(noteId: Long): CommentSummaryModel
}
