/*
 * Turns stored mail message entities into EmailMessage models: each recipient role is mapped
 * separately, attachments without an id are dropped, and a null list becomes an empty one.
 */
package mail.model

import app.email.EmailMessage
import app.email.EmailMessageParticipant
import app.files.EmailAttachment
import com.jalvolor.models.ModelData
import com.jalvolor.sqlite.entities.MailMessageEntity
import com.jalvolor.sqlite.entities.MailParticipantEntity

/**
 * Mail messages as the mailbox API answers them (mailMessages/{id}, a thread's mailMessages) to the
 * message model, with their participants and attachments.
 */
private fun List<MailParticipantEntity>?.toParticipants() = this?.map {
    // The participant id is always null, and the entity's personId becomes linked_person_id. A
    // null participant list stays null instead of becoming empty.
    EmailMessageParticipant(id = null, linked_person_id = it.personId, name = it.name, email = it.email)
}

/**
 * hasBody is 1 whenever body is non-null, so an empty body string still gives 1.
 */
fun MailMessageEntity.toMessageModel(): EmailMessage = EmailMessage(
    data = ModelData(jalvolorId),
    subject = subject,
    snippet = snippet,
    from = from.toParticipants(),
    to = to.toParticipants(),
    cc = cc.toParticipants(),
    bcc = bcc.toParticipants(),
    deletedFlag = isDeleted,
    messageTime = messageTime,
    body = body,
    hasAttachments = hasAttachments,
    hasBody = if (body != null) 1 else 0,
    mailThreadId = threadId,
    isDraft = draft,
    attachments = attachments.orEmpty().mapNotNull { attachment ->
        attachment.id?.let {
            // An attachment is kept only when it has an id. A missing fileSize becomes 0,
            // companyId is widened to Long, and messageId is the owning message's jalvolorId.
            EmailAttachment(
                data = ModelData(it),
                fileName = attachment.fileName,
                fileType = attachment.fileType,
                fileSize = attachment.fileSize ?: 0,
                url = attachment.url,
                cleanName = attachment.cleanName,
                comment = attachment.comment,
                isActive = attachment.active,
                isInline = attachment.inline,
                companyId = attachment.companyId?.toLong(),
                messageId = jalvolorId,
            )
        }
    },
)

/**
 * A null list gives an empty list, never null.
 */
fun List<MailMessageEntity>?.toMessageModels(): List<EmailMessage> = this?.map { it.toMessageModel() }.orEmpty()
