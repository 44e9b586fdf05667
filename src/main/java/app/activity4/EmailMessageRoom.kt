package app.activity4

import app.email.EmailMessageParticipant
import java.util.Date

/**
 * A row of mail_messages: one message of a mail thread. The participant lists are stored as JSON
 * (ParticipantListConverter) and messageTime as milliseconds (DateConverter).
 */
data class EmailMessageRoom(
    val id: Long?,
    val subject: String?,
    val snippet: String?,
    val from: List<EmailMessageParticipant>,
    val to: List<EmailMessageParticipant>,
    val cc: List<EmailMessageParticipant>,
    val bcc: List<EmailMessageParticipant>,
    val deletedFlag: Int?,
    val messageTime: Date?,
    val body: String?,
    val hasBody: Int?,
    val mailThreadId: Long?,
    val userId: Long?,
    val draftFlag: Int?,
    val hasAttachments: Int?,
    val lastRefresh: Long = 0
)
