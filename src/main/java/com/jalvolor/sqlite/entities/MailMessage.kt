/*
 * Models a mail message with its participants, thread and attachments, built either from a stored
 * MailMessageEntity or from explicit field values. createFrom turns the entity's integer flags
 * into booleans and converts attachment entities. Both createFrom and create call the secondary
 * constructor, which delegates to the primary one and then sets the ids. The init block runs
 * inside the primary constructor and replaces both display strings with JSON array text derived
 * from the from and to lists, so any display strings passed in are discarded.
 */
package com.jalvolor.sqlite.entities

import android.text.TextUtils
import com.jalvolor.sqlite.entities.mail.MailAttachmentEntity
import com.jalvolor.sqlite.entities.mail.MailAttachmentSqlite
import core.datetime.JalvolorDateTime
import org.json.JSONArray
import java.util.ArrayList

data class MailMessage(
        val active: Boolean? = false,
        val from: List<MailParticipant>? = ArrayList(),
        val to: List<MailParticipant>? = ArrayList(),
        val bcc: List<MailParticipant>? = ArrayList(),
        val cc: List<MailParticipant>? = ArrayList(),
        val draft: Boolean? = false,
        val messageTime: JalvolorDateTime? = null,
        val subject: String = "",
        val snippet: String = "",
        val thread: MailThread? = null,
        val attachments: List<MailAttachmentSqlite> = ArrayList(),
        var sendersDisplayString: String = "",
        var recipientsDisplayString: String = "",
        val hasAttachments: Boolean = false
) : BaseDatasourceEntity() {

    init {
        // Display strings are always derived from the participants, overriding the passed values
        this@MailMessage.sendersDisplayString = getDisplayString(this@MailMessage.from)
        // Recipients are built from the to list only; cc and bcc do not appear in this string.
        this@MailMessage.recipientsDisplayString = getDisplayString(this@MailMessage.to)
    }

    companion object {

        @JvmStatic
        fun createFrom(mailMessageEntity: MailMessageEntity?,
                       from: List<MailParticipant>,
                       to: List<MailParticipant>,
                       cc: List<MailParticipant>,
                       bcc: List<MailParticipant>,
                       mailThread: MailThread?): MailMessage {

            // A null entity gives an all-default message: inactive, not a draft, empty lists and
            // no ids.
            return if (mailMessageEntity == null) {
                MailMessage()
            } else MailMessage(
                    (mailMessageEntity.isDeleted ?: 0) == 0,
                    from,
                    to,
                    bcc,
                    cc,
                    mailMessageEntity.draft == 1,
                    JalvolorDateTime.fromDate(mailMessageEntity.messageTime),
                    mailMessageEntity.subject ?: "",
                    mailMessageEntity.snippet ?: "",
                    mailThread,
                    addAttachments(mailMessageEntity.attachments),
                    "",
                    "",
                    mailMessageEntity.hasAttachments == 1,
                    jalvolorId = mailMessageEntity.jalvolorId)
        }

        /**
         * A null list yields an empty list, and any entity for which MailAttachmentSqlite.from
         * returns null is dropped. The result is always a new ArrayList.
         */
        fun addAttachments(list: List<MailAttachmentEntity>?): List<MailAttachmentSqlite> {
            val attachments = ArrayList<MailAttachmentSqlite>()
            list?.mapNotNull { MailAttachmentSqlite.from(it) }
                    ?.let { attachments.addAll(it) }
            return attachments
        }

        @JvmStatic
        fun create(sqlId: Long?,
                   jalvolorId: Long?,
                   active: Boolean?,
                   bcc: List<MailParticipant>,
                   cc: List<MailParticipant>,
                   draft: Boolean?,
                   from: List<MailParticipant>,
                   messageTime: JalvolorDateTime?,
                   subject: String,
                   snippet: String,
                   thread: MailThread?,
                   to: List<MailParticipant>,
                   attachments: List<MailAttachmentSqlite>,
                   hasAttachments: Boolean
        ): MailMessage {

            // Passing sixteen arguments, ending with jalvolorId and sqlId, selects the secondary
            // constructor. The two empty strings are overwritten by init.
            return MailMessage(active,
                    from,
                    to,
                    bcc,
                    cc,
                    draft,
                    messageTime,
                    subject,
                    snippet,
                    thread,
                    attachments,
                    "",
                    "",
                    hasAttachments,
                    jalvolorId,
                    sqlId
            )
        }
    }

    /**
     * Forwards the first fourteen values to the primary constructor. The ids are applied only
     * afterwards, once init has already built the display strings.
     */
    constructor(active: Boolean? = false,
                from: List<MailParticipant>? = ArrayList(),
                to: List<MailParticipant>? = ArrayList(),
                bcc: List<MailParticipant>? = ArrayList(),
                cc: List<MailParticipant>? = ArrayList(),
                draft: Boolean? = false,
                messageTime: JalvolorDateTime? = null,
                subject: String = "",
                snippet: String = "",
                thread: MailThread? = null,
                attachments: List<MailAttachmentSqlite> = ArrayList(),
                sendersDisplayString: String = "",
                recipientsDisplayString: String = "",
                hasAttachments: Boolean = false,
                jalvolorId: Long? = null,
                sqlId: Long? = null) : this(active,
            from,
            to,
            bcc,
            cc,
            draft,
            messageTime,
            subject,
            snippet,
            thread,
            attachments,
            sendersDisplayString,
            recipientsDisplayString,
            hasAttachments) {

        // Null ids are skipped, so the base entity's existing values stay in place.
        sqlId?.let { sqlIdOrNull = it }
        jalvolorId?.let { this@MailMessage.setJalvolorId(it) }
    }

    /**
     * Destructuring relies on MailParticipant's first two components being the email address and
     * the name. For participants ("a@x", "Ann") and ("b@y", ""), the result is ["Ann","b@y"]. A
     * null or empty list gives "[]".
     */
    fun getDisplayString(list: List<MailParticipant>?): String {
        val jsonArray = JSONArray()
        if (list == null || list.isEmpty()) {
            return jsonArray.toString()
        }

        for ((emailAddress, name) in list) {
            var displayString = emailAddress
            if (!TextUtils.isEmpty(name)) {
                displayString = name
            }
            jsonArray.put(displayString)
        }
        return jsonArray.toString()
    }
}
