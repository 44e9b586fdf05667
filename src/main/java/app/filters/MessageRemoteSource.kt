package app.filters

import app.email.EmailMessage
import app.email.EmailThread
import app.files.EmailAttachment
import app.mail.MailConnection
import response.PagingResponseResultWrapper
import response.ResponseResultWrapperWithData

interface MessageRemoteSource {
    suspend fun getMailConnections(): List<MailConnection?>?
    fun isThreadRead(threadId: Long): Boolean
    suspend fun getMessageAttachments(messageId: Long): MutableList<out EmailAttachment?>?
    suspend fun getMessage(messageId: Long): EmailMessage
    suspend fun getThread(threadId: Long): EmailThread
    suspend fun getThreadMessages(threadId: Long): List<EmailMessage?>?
    suspend fun fetchMessages(fetchRequestData: FetchEmailRequestData): PagingResponseResultWrapper<MutableList<EmailThread?>>?
    fun updateThread(entityId: Long, body: HashMap<String, Any?>): ResponseResultWrapperWithData<EmailThread?>
}
