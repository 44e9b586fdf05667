/*
 * Adapts the mail service's network calls to the message source interface, turning response models
 * into the app's email, thread and attachment models. Most suspend methods run their call inside
 * safeApiCall and fall back to null or an empty list when it yields nothing. updateThread instead
 * uses safeCallSync and blocks on execute. Paged thread listings are wrapped with the server's
 * error fields and next page offset, and thread updates with the HTTP code and matched filters.
 */
package com.jalvolor.retrofit.datasource

import api3.MailService
import app.api.model.toAttachment
import app.api.response.SimpleListResponse
import app.filters.FetchEmailRequestData
import app.filters.MessageRemoteSource
import app.email.EmailMessage
import app.email.EmailThread
import app.files.EmailAttachment
import app.mail.MailConnection
import com.jalvolor.common.util.safeApiCall
import com.jalvolor.common.util.safeCallSync
import mail.model.MailThread
import mail.model.toMessageModel
import mail.model.toMessageModels
import mail.model.toThreadModel
import mail.model.toThreadModels
import response.PagingResponseResultWrapper
import response.ResponseDataAndSuccessWrapper
import response.ResponseResultWrapperWithData

class MailRemoteDataSource(val api: MailService) : MessageRemoteSource {

    /**
     * Keeps only each connection's disconnect flag; with no safeApiCall wrapper, a failed request
     * throws to the caller.
     */
    override suspend fun fetchItems(): List<MailConnection> =
        api.getMailConnections().connections.map { MailConnection(disconnectFlag = it.disconnectFlag) }


    override fun isThreadRead(threadId: Long): Boolean {
        val response = api.deleteMailThread(threadId).execute()
        return response.isSuccessful
    }

    override suspend fun getAttachments(messageId: Long): List<EmailAttachment> {
        val response = safeApiCall(requestName = "mailbox/mailAttachments") {

            api.getMailAttachments(mailMessageId = messageId).data
        }

        val attachments = mutableListOf<EmailAttachment>()

        // A null response yields an empty list; attachments whose conversion returns null are
        // dropped, and each kept one is stamped with the requesting message id.
        response?.forEach { attachment ->
            val mailAttachment = attachment.toAttachment()
                ?.apply { this.messageId = messageId }

            mailAttachment?.also { attachments.add(it) }
        }

        return attachments
    }

    override suspend fun getMessage(messageId: Long): EmailMessage? {
        val response = safeApiCall(requestName = "mailbox/mailMessages/{id}?include_body=1") {
            api.getMailMessage(messageId)
        }
        // Null when the call yields nothing or the response carries no data.
        return response?.data?.toMessageModel()
    }

    override suspend fun getThread(threadId: Long): EmailThread? {
        return safeApiCall(requestName = "mailbox/mailThreads/{id}") {
            // The conversion happens inside the lambda, so the method returns whatever safeApiCall
            // yields, which may be null.
            api.getMailThread(threadId).data?.toThreadModel()
        }
    }

    override suspend fun getMessages(threadId: Long): List<EmailMessage> {
        val response = safeApiCall(requestName = "{id}/mailMessages") {
            api.getMailThreadMessages(threadId).data.toMessageModels()
        }
        // A call that yields nothing becomes an empty list rather than null.
        return response ?: emptyList()
    }

    override suspend fun fetchMessages(fetchRequestData: FetchEmailRequestData): PagingResponseResultWrapper<List<EmailThread>> {
        val mailThreadsResponse: SimpleListResponse<MailThread>? = safeApiCall(requestName = "{id}/mailThreads") {
            api.getMailThreads(
                folder = fetchRequestData.folder,
                offset = fetchRequestData.start,
                limit = fetchRequestData.limit,
                readFlag = fetchRequestData.readFlag,
                hasDeal = fetchRequestData.hasDeal,
                dealStatus = fetchRequestData.dealStatus,
                shared = fetchRequestData.shared,
                firstMessageToMe = fetchRequestData.toMe,
                fromExistingContacts = fetchRequestData.fromExistingContact,
                hasAttachments = fetchRequestData.hasAttachments

            )
        }

        val emailThreadList = mailThreadsResponse?.data.toThreadModels()
        // Stays null when the response, its additional data or its pagination block is absent.
        val nextPagingStart = mailThreadsResponse?.additionalData?.pagination?.nextStart
        // Error fields are copied through so a caller can tell a failed request from an empty
        // page.
        return PagingResponseResultWrapper(
            error = mailThreadsResponse?.error,
            errorInfo = mailThreadsResponse?.errorInfo,
            data = emailThreadList,
            nextStart = nextPagingStart
        )
    }

    override fun updateThread(
        entityId: Long,
        body: HashMap<String, @JvmSuppressWildcards Any>
    ): ResponseResultWrapperWithData<EmailThread> {
        val response = safeCallSync(
            requestName = "mailbox/mailThreads/{id}"
        ) {
            api.updateMailThread(
                entityId = entityId, body = body
            ).execute()
        }

        val listOfErrors = response?.body()?.additionalData?.matchedFilters

        val updatedMailThread = response?.body()?.data?.toThreadModel()

        // With no response, isSuccessful is false and code is -1; data and matchedFilters come
        // from the body and are null when it is absent.
        return ResponseResultWrapperWithData<EmailThread>(
            isSuccessful = response?.isSuccessful ?: false,
            code = response?.code() ?: -1,
            data = updatedMailThread,
            matchedFilters = listOfErrors
        )
    }

    suspend fun getMessageStatus(
        strictEmailApi: MailService,
        mailMessageJalvolorId: Long
    ): ResponseDataAndSuccessWrapper<EmailMessage> {
        // Uses the passed-in service rather than api and has no safe wrapper, so exceptions
        // propagate; a null success flag counts as failure.
        val response = strictEmailApi.getMailMessage(mailMessageJalvolorId = mailMessageJalvolorId)
        return ResponseDataAndSuccessWrapper<EmailMessage>(
            isSuccessful = response.success ?: false,
            data = response.data?.toMessageModel()
        )
    }
}
