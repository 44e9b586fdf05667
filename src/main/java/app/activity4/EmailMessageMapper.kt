/*
 * Converts between EmailMessage models and EmailMessageRoom rows in both directions, one list at a
 * time, keeping the input order. toEmailMessagesWithLabels runs each joined row's message through
 * toEmailMessages and then adds its attachments. Because of that, a field mapping changed in
 * toEmailMessages reaches both read paths.
 */
package app.activity4

import app.customfields2.MessageWithAttachments
import app.email.EmailMessage
import com.jalvolor.models.ModelData
import com.jalvolor.room.datasources.toMailAttachment

/**
 * Mail messages to and from mail_messages rows. A row's id is the message's server id; missing
 * participant lists are stored empty.
 */
object EmailMessageMapper {

    /**
     * jalvolorId becomes the row id and isDraft becomes draftFlag. lastRefresh is not set here, so
     * every new row gets the default of 0.
     */
    fun toRooms(messages: List<EmailMessage>): List<EmailMessageRoom> = messages.map { message ->
        EmailMessageRoom(
            id = message.jalvolorId,
            subject = message.subject,
            snippet = message.snippet,
            from = message.from.orEmpty(),
            to = message.to.orEmpty(),
            cc = message.cc.orEmpty(),
            bcc = message.bcc.orEmpty(),
            deletedFlag = message.deletedFlag,
            messageTime = message.messageTime,
            body = message.body,
            hasBody = message.hasBody,
            mailThreadId = message.mailThreadId,
            userId = message.userId,
            draftFlag = message.isDraft,
            hasAttachments = message.hasAttachments,
        )
    }

    /**
     * Only the row id goes into ModelData. isDraft is read back from draftFlag, and lastRefresh is
     * not carried over to the model.
     */
    fun toEmailMessages(rooms: List<EmailMessageRoom>): List<EmailMessage> = rooms.map { room ->
        EmailMessage(
            ModelData(room.id),
            subject = room.subject,
            snippet = room.snippet,
            from = room.from,
            to = room.to,
            cc = room.cc,
            bcc = room.bcc,
            userId = room.userId,
            deletedFlag = room.deletedFlag,
            messageTime = room.messageTime,
            body = room.body,
            hasAttachments = room.hasAttachments,
            hasBody = room.hasBody,
            mailThreadId = room.mailThreadId,
            isDraft = room.draftFlag,
        )
    }

    /** The messages with their stored attachments. */
    fun toEmailMessagesWithLabels(rows: List<MessageWithAttachments>): List<EmailMessage> =
        rows.map { row ->
            toEmailMessages(listOf(row.message)).first().apply {
                // Attachments are set only after the message is built, each one converted with
                // toMailAttachment. A row with no attachment rooms gets an empty list.
                attachments = row.attachmentRooms.map { it.toMailAttachment() }
            }
        }
}
