/*
 * Turns a stored mail-attachment row into an EmailAttachment, copying the file, company and
 * message fields directly.
 */
@file:JvmName("MailAttachmentMapper")

package com.jalvolor.room.datasources

import app.activity4.MailAttachmentRoom
import app.files.EmailAttachment
import com.jalvolor.models.ModelData

/**
 * Only the row's id and altId go into ModelData, as the local and jalvolor ids; no object state is
 * set.
 */
fun MailAttachmentRoom.toMailAttachment(): EmailAttachment =
    EmailAttachment(
        data = ModelData(localId = id, jalvolorId = altId),
        fileName = fileName,
        fileType = fileType,
        fileSize = fileSize,
        url = url,
        cleanName = cleanName,
        comment = comment,
        isActive = isActive,
        isInline = isInline,
        companyId = companyId,
        messageId = messageId,
        originalName = originalName,
    )
