/*
 * Turns a mail attachment entity into the app's EmailAttachment: a null receiver gives null,
 * otherwise the model is built from the entity id and each field is copied across.
 */
@file:JvmName("MailAttachmentEntityKt")

package com.jalvolor.sqlite.entities.mail

import app.files.EmailAttachment as MailAttachment
import com.jalvolor.models.ModelData

fun MailAttachmentEntity?.toMailAttachment(): MailAttachment? {
    return this?.let {
        val localInstance = MailAttachment(ModelData(it.id))
        localInstance.apply {
            fileName = it.fileName
            fileType = it.fileType
            // A missing size becomes 0, not null.
            fileSize = it.fileSize ?: 0
            url = it.url
            cleanName = it.cleanName
            comment = it.comment
            isActive = it.active
            isInline = it.inline
            companyId = it.companyId?.toLong()
            originalName = it.originalName
        }
    }
}
