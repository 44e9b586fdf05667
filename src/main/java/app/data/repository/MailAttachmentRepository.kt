/*
 * Contract to save email attachments, list them per message, or get one as a FileBase by SQL id.
 */
package app.data.repository

import app.files.EmailAttachment
import app.files.FileBase

interface MailAttachmentRepository {
    suspend fun saveAttachment(mailAttachment: EmailAttachment)

    suspend fun getAttachmentsForMessage(emailMessageId: Long): List<EmailAttachment?>
    suspend fun getAttachmentBySqlId(sqlId: Long): FileBase?
}
