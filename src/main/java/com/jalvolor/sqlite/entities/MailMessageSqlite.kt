/*
 * Maps a mail message bundle into a database entity and builds JSON display strings for its
 * senders and recipients. createFrom converts participants through MailParticipantSqlite, parses
 * the time and flags, then calls the secondary constructor. That constructor runs the primary
 * constructor and its init block before it applies the ids. getDisplayString is shared by init and
 * createFrom, so the stored strings always reflect the from and to lists.
 */
package com.jalvolor.sqlite.entities

import android.text.TextUtils
import com.jalvolor.models.MailMessageBundle
import core.datetime.JalvolorDateTime
import app.relativedate.DueDates
import com.jalvolor.sqlite.entities.mail.MailAttachmentSqlite
import org.json.JSONArray

data class MailMessageSqlite(
    val active: Boolean? = false,
    val from: List<MailParticipantSqlite>? = ArrayList(),
    val to: List<MailParticipantSqlite>? = ArrayList(),
    val bcc: List<MailParticipantSqlite>? = ArrayList(),
    val cc: List<MailParticipantSqlite>? = ArrayList(),
    val draft: Boolean? = false,
    val messageTime: JalvolorDateTime? = null,
    val subject: String = "",
    val snippet: String = "",
    val threadSqlite: MailThreadSqlite? = null,
    val attachments: List<MailAttachmentSqlite?> = ArrayList(),
    var sendersDisplayString: String = "",
    var recipientsDisplayString: String = "",
    val hasAttachments: Boolean = false
) : BaseDatasourceEntity() {

    // Display strings are always rebuilt from the senders and recipients.
    init {
        // This runs inside the primary constructor, so the empty strings that create passes and
        // the strings that createFrom precomputes are both overwritten with the same values
        // derived from from and to.
        sendersDisplayString = getDisplayString(from)
        recipientsDisplayString = getDisplayString(to)
    }

    /**
     * Adds the two id parameters that the primary constructor lacks. It delegates first, so the
     * init block has already run before any id is set.
     */
    constructor(
        active: Boolean? = false,
        from: List<MailParticipantSqlite>? = ArrayList(),
        to: List<MailParticipantSqlite>? = ArrayList(),
        bcc: List<MailParticipantSqlite>? = ArrayList(),
        cc: List<MailParticipantSqlite>? = ArrayList(),
        draft: Boolean? = false,
        messageTime: JalvolorDateTime? = null,
        subject: String = "",
        snippet: String = "",
        threadSqlite: MailThreadSqlite? = null,
        attachments: List<MailAttachmentSqlite?> = ArrayList(),
        sendersDisplayString: String = "",
        recipientsDisplayString: String = "",
        hasAttachments: Boolean = false,
        jalvolorId: Long? = null,
        sqlId: Long? = null
    ) : this(
        active,
        from,
        to,
        bcc,
        cc,
        draft,
        messageTime,
        subject,
        snippet,
        threadSqlite,
        attachments,
        sendersDisplayString,
        recipientsDisplayString,
        hasAttachments
    ) {

        // A null id is skipped, so the value the base entity already holds stays in place rather
        // than being cleared.
        if (sqlId != null) {
            setSqlIdOrNull(sqlId)
        }
        if (jalvolorId != null) {
            setJalvolorId(jalvolorId)
        }


    }

    companion object {

        /**
         * Takes non-null participant lists and passes empty display strings, relying on init to
         * fill them. Its parameter order differs from the constructor's, so the arguments are
         * reordered in the call below.
         */
        @JvmStatic
        fun create(
            sqlId: Long?,
            jalvolorId: Long?,
            active: Boolean?,
            bcc: List<MailParticipantSqlite>,
            cc: List<MailParticipantSqlite>,
            draft: Boolean?,
            from: List<MailParticipantSqlite>,
            messageTime: JalvolorDateTime?,
            subject: String,
            snippet: String,
            threadSqlite: MailThreadSqlite?,
            to: List<MailParticipantSqlite>,
            attachments: List<MailAttachmentSqlite?>,
            hasAttachments: Boolean
        ): MailMessageSqlite {

            return MailMessageSqlite(
                active,
                from,
                to,
                bcc,
                cc,
                draft,
                messageTime,
                subject,
                snippet,
                threadSqlite,
                attachments,
                "",
                "",
                hasAttachments,
                jalvolorId,
                sqlId
            )
        }

        @JvmStatic
        fun createFrom(mailMessage: MailMessageBundle): MailMessageSqlite {

            val data = mailMessage.data
            // The thread is converted before the null check, so this conversion runs even when the
            // bundle has no data, and its result is then unused.
            val thread = MailThreadSqlite.from(mailMessage.thread)

            // Without data the result is a default message: inactive, with no participants, ids or
            // thread.
            if (null == data) {
                return MailMessageSqlite()
            }

            val from = MailParticipantSqlite.fromMailParticipantList(mailMessage.from)
            val to = MailParticipantSqlite.fromMailParticipantList(mailMessage.to)
            val bcc = MailParticipantSqlite.fromMailParticipantList(mailMessage.bcc)
            val cc = MailParticipantSqlite.fromMailParticipantList(mailMessage.cc)

            // Only a flag of exactly 1 counts as a draft, so 0, 2 or any other value gives false.
            // attachmentFlag below follows the same rule.
            val draft = data.draftFlag == 1
            val time = DueDates.parseJalvolorDateTime(data.messageTime)

            val subject = data.subject ?: ""
            val snippet = data.snippet ?: ""

            val sendersString = getDisplayString(from)
            val recipientString = getDisplayString(to)

            // Attachments are always left empty here, and hasAttachments alone records the flag,
            // so it can be true while this list is empty.
            val attachments = ArrayList<MailAttachmentSqlite?>()

            val hasAttachments = data.attachmentFlag == 1

            // Messages built from a bundle are marked active and carry the bundle's jalvolorId,
            // with sqlId left null.
            return MailMessageSqlite(
                true,
                from,
                to,
                bcc,
                cc,
                draft,
                time,
                subject,
                snippet,
                thread,
                attachments,
                sendersString,
                recipientString,
                hasAttachments,
                data.jalvolorId,
                null
            )
        }

        /**
         * Builds a JSON array string with one entry per participant in list order, using the name
         * when it is non-empty and otherwise the email. For example, a first participant with name
         * N and a second with an empty name and email E give ["N","E"], and a null or empty list
         * gives [].
         */
        fun getDisplayString(list: List<MailParticipantSqlite>?): String {
            val array = JSONArray()

            if (list != null && list.isNotEmpty()) {
                for (participant in list) {
                    var name: String? = participant.email
                    val participantSqlite = participant.name

                    if (!TextUtils.isEmpty(participantSqlite)) {
                        name = participantSqlite
                    }

                    array.put(name)
                }
            }

            return array.toString()
        }
    }

}
