/*
 * Holds one mail message as Gson reads or writes it as JSON, with each property mapped to its
 * snake_case key by @SerializedName. Every property is nullable and defaults to null, so any key
 * missing from the JSON simply stays null.
 */
package com.jalvolor.sqlite.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.sqlite.entities.mail.MailAttachmentEntity
import java.util.Date

/**
 * The deleted, draft and attachment flags are stored as Int, not Boolean, so callers must compare
 * the number themselves. messageTime is parsed using whatever date format the Gson instance is set
 * up with.
 */
data class MailMessageEntity(
    @Expose
    @SerializedName("id")
    val jalvolorId: Long? = null,
    @Expose
    @SerializedName("mail_thread_id")
    val threadId: Long? = null,
    @Expose
    @SerializedName("subject")
    val subject: String? = null,
    @Expose
    @SerializedName("snippet")
    val snippet: String? = null,
    @Expose
    @SerializedName("message_time")
    val messageTime: Date? = null,
    @Expose
    @SerializedName("deleted_flag")
    val isDeleted: Int? = null,
    @Expose
    @SerializedName("body")
    val body: String? = null,
    @Expose
    @SerializedName("draft_flag")
    val draft: Int? = null,
    @Expose
    @SerializedName("from")
    val from: List<MailParticipantEntity>? = null,
    @Expose
    @SerializedName("to")
    val to: List<MailParticipantEntity>? = null,
    @Expose
    @SerializedName("cc")
    val cc: List<MailParticipantEntity>? = null,
    @Expose
    @SerializedName("bcc")
    val bcc: List<MailParticipantEntity>? = null,
    @Expose
    @SerializedName("attachments")
    val attachments: List<MailAttachmentEntity>? = null,
    @Expose
    @SerializedName("has_real_attachments_flag")
    val hasAttachments: Int? = null
)
