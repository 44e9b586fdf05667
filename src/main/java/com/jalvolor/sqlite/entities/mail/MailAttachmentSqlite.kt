package com.jalvolor.sqlite.entities.mail

import com.jalvolor.sqlite.entities.BaseFileSqlite

class MailAttachmentSqlite : BaseFileSqlite() {
    var messageId: Long? = null
    var companyId: Int? = null
    var active: Boolean? = null
    var cleanName: String? = null
    var originalName: String? = null
    var comment: String? = null
    var inline: Boolean? = null

    /**
     * The shared file name is the original name, not cleanName.
     */
    override fun getName(): String? = originalName
}
