/*
 * Stores and loads email attachments through the file DAO. Reads map rows with toMailAttachment
 * from the mapper file, and saves map models to rows with the member toEntity below.
 */
package com.jalvolor.room.datasources

import app.activity4.MailAttachmentRoom
import app.customfields2.FileDao
import app.data.repository.MailAttachmentRepository
import app.files.EmailAttachment
import app.files.FileBase

class MailAttachmentRoomDataSource(
    private val dao: FileDao,
) : MailAttachmentRepository {
    override suspend fun getAttachmentsForMessage(emailMessageId: Long): List<EmailAttachment> =
        dao.getFilesByMessageId(emailMessageId).map { mail -> mail.toMailAttachment() }

    override suspend fun saveAttachment(mailAttachment: EmailAttachment) {
        val attachment = mailAttachment.toEntity()
        // The id returned by save is written back onto the passed attachment, so the
        // caller's object carries the stored row's id.
        mailAttachment.id = dao.save(attachment)
    }

    /**
     * A null isActive or isInline is stored as false; the local and remote ids come from
     * itemData's id and data.
     */
    fun EmailAttachment.toEntity() = MailAttachmentRoom(
        localId = itemData.id,
        remoteId = itemData.data,
        fileName = fileName,
        cleanName = cleanName,
        fileType = fileType,
        fileSize = fileSize,
        isActive = isActive ?: false,
        isInline = isInline ?: false,
        comment = comment,
        url = url,
        originalName = originalName,
        messageId = messageId,
        companyId = companyId
    )

    /**
     * The result is typed as FileBase but built as an EmailAttachment, and it is null when the DAO
     * finds no row for that id.
     */
    override suspend fun getAttachmentBySqlId(sqlId: Long): FileBase? =
        dao.getFileById(sqlId)?.toMailAttachment()
}
