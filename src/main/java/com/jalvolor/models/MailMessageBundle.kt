package com.jalvolor.models

/**
 * A mail message as the server sends it ([data]), with its thread and its participants.
 */
class MailMessageBundle(
    val data: Data?,
    val thread: MailThread? = null,
    val from: List<MailParticipantData> = emptyList(),
    val to: List<MailParticipantData> = emptyList(),
    val cc: List<MailParticipantData> = emptyList(),
    val bcc: List<MailParticipantData> = emptyList()
) {
    /** The message's own fields; the flags are 1 for true. */
    class Data(
        val jalvolorId: Long? = null,
        val subject: String? = null,
        val snippet: String? = null,
        val messageTime: String? = null,
        val draftFlag: Int? = null,
        val attachmentFlag: Int? = null
    )
}
