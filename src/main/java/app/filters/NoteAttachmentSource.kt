/*
 * Fetches the CommentSummaryModel for one note id.
 */
package app.filters

import com.jalvolor.models.CommentSummaryModel

interface NoteAttachmentSource {
    suspend fun getNoteAttachment(noteId: Long): CommentSummaryModel
}
