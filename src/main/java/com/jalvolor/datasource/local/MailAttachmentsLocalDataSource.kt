package com.jalvolor.datasource.local

/** The stored mail attachments, as the message screen names them (DaoModule binds the repository). */
typealias MailAttachmentsLocalDataSource = app.data.repository.MailAttachmentRepository
