/*
 * Reads mail connections, threads, messages and attachments, and updates threads; the fetches
 * suspend, while isThreadRead and updateThread are non-suspending.
 */
package app.filters

import app.email.EmailMessage
import app.email.EmailThread
import app.files.EmailAttachment
import app.mail.MailConnection
import response.PagingResponseResultWrapper
import response.ResponseResultWrapperWithData

interface MessageRemoteSource {
    suspend fun fetchItems(): List<MailConnection>
    fun isThreadRead(threadId: Long): Boolean
    suspend fun getAttachments(messageId: Long): List<EmailAttachment>
    suspend fun getMessage(messageId: Long): EmailMessage?
    suspend fun getThread(threadId: Long): EmailThread?
    suspend fun getMessages(threadId: Long): List<EmailMessage>
    suspend fun fetchMessages(fetchRequestData: FetchEmailRequestData): PagingResponseResultWrapper<List<EmailThread>>
    fun updateThread(entityId: Long, body: HashMap<String, @JvmSuppressWildcards Any>): ResponseResultWrapperWithData<EmailThread>
}
