/*
 * Pairs one EmailMessageRoom with every MailAttachmentRoom whose messageId equals the message's
 * localId, which Room loads as a relation.
 */
package app.customfields2

import androidx.room.Embedded
import androidx.room.Relation
import app.activity4.EmailMessageRoom
import app.activity4.MailAttachmentRoom

class MessageWithAttachments(
    @Embedded val message: EmailMessageRoom,
    @Relation(parentColumn = "localId", entityColumn = "messageId")
    val attachmentRooms: List<MailAttachmentRoom>
) {
}
