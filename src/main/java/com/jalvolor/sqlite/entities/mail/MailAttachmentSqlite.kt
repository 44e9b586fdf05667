/*
 * Holds a mail attachment as a stored row, adding mail fields to the file fields of
 * BaseFileSqlite. The companion's from copies a MailAttachmentEntity into a new row field by
 * field, with the size going through setFileSize.
 */
package com.jalvolor.sqlite.entities.mail

import com.jalvolor.sqlite.entities.BaseFileSqlite

class MailAttachmentSqlite : BaseFileSqlite() {
    /**
     * from never sets this, so rows it builds have no message id until a caller assigns one.
     */
    var messageId: Long? = null
    var companyId: Int? = null
    var active: Boolean? = null
    var cleanName: String? = null
    var originalName: String? = null
    var comment: String? = null
    var inline: Boolean? = null

    override fun getName(): String? = originalName

    companion object {
        /**
         * The stored row of an attachment the server sent; its id becomes the row's Jalvolor id.
         * A null entity gives null.
         */
        @JvmStatic
        fun from(entity: MailAttachmentEntity?): MailAttachmentSqlite? = entity?.let {
            MailAttachmentSqlite().apply {
                jalvolorIdOrNull = it.id
                fileName = it.fileName
                fileType = it.fileType
                setFileSize(it.fileSize)
                url = it.url
                companyId = it.companyId
                active = it.active
                cleanName = it.cleanName
                originalName = it.originalName
                comment = it.comment
                inline = it.inline
            }
        }
    }
}
