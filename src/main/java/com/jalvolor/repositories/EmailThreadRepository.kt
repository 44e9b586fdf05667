/*
 * Keeps email threads, messages and attachments in the local store in step with the remote mail
 * source, and exposes local reads as suspend calls, Flow, LiveData and paging streams. Most reads
 * go straight to the local data source. getThreadUpdates first pulls a thread or a single message
 * from the remote source, stores it with its messages and attachments, and only then emits what
 * the local observer reports. syncThread also fetches a linked deal or lead and stores its
 * organizations and persons before the thread itself. Writes that span several tables run inside
 * transactionManager.runInTransaction, and for pending change sync only updates reach the remote
 * source.
 */
package com.jalvolor.repositories

import com.jalvolor.analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.LoadState
import com.jalvolor.models.UpdateChange
import com.jalvolor.sharedpreferences.main.SessionPrefs
import app.domain.DeleteDealsResult
import app.domain.RecordType
import app.email.EmailFilter
import app.email.EmailMessage
import app.email.EmailThread
import app.email.EmailThreadParties
import app.email.ThreadWithMessages
import app.files.EmailAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.MailThreadRepository as EmailLocalDatasource
import app.data.repository.EntityChangeRepository as EntityChangeLocalDataSource
import app.data.repository.LeadRepository as LeadDetailsLocalDatasource
import app.data.repository.MailAttachmentRepository as MailAttachmentsLocalDataSource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.mail.MailConnection
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.filters.DealRemoteSource as DealRemoteDataSource
import app.filters.MessageRemoteSource as EmailRemoteDataSource
import app.filters.FetchEmailRequestData
import app.filters.LeadLookupSource as LeadDetailsRemoteDatasource
import response.ApiResponse
import response.FailureResponse
import response.PagingResponseResultWrapper
import response.ResponseResultWrapperWithData
import response.SuccessResponse
import java.util.Date

/** Repository of email threads and messages, syncing remote data into the local data sources */
class EmailThreadRepository(di: DI) :
        BaseEntityRepository<Long, EmailThread>(di, di.direct.instance<EntityChangeLocalDataSource<Long>>()) {

    private val remote: EmailRemoteDataSource by instance()
    private val local: EmailLocalDatasource by instance()
    private val attachmentDataSource: MailAttachmentsLocalDataSource by instance()

    private val dealRemote: DealRemoteDataSource by instance()
    private val dealLocal: DealLocalDatasource by instance()

    private val organizationLocal: OrganizationLocalDatasource by instance()
    private val personLocal: PersonLocalDatasource by instance()

    private val leadRemote: LeadDetailsRemoteDatasource by instance()
    private val leadLocal: LeadDetailsLocalDatasource by instance()

    private val analyticsManager: AnalyticsManager by instance()
    private val sessionPrefs: SessionPrefs by instance()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val networkUtils: NetworkUtils by instance()
    /**
     * Same change store type that is handed to the base class constructor; here it is read for
     * pending MAIL changes in deleteInactiveEntities.
     */
    private val localEntityChangeDataSource: EntityChangeLocalDataSource<Long> by instance()

    /**
     * Backs entityType; deleteInactiveEntities names AnalyticsEntityType.MAIL directly, which is
     * the same value.
     */
    private val mailType: AnalyticsEntityType = AnalyticsEntityType.MAIL

    /**
     * Returns the remote copy of the message, or null when the remote source has none, in which
     * case nothing is written locally. The thread is looked up only when the message carries a
     * mailThreadId.
     */
    private suspend fun findThreadByMessageId(messageId: Long): EmailMessage? {
        remote.getMessage(messageId)?.let { message ->
            // the thread is optional, the message is stored either way
            val thread = message.mailThreadId?.let { threadId -> remote.getThread(threadId) }

            // listOfNotNull turns a missing thread into an empty list, so saveThreads still runs
            // but stores nothing.
            val threads = listOfNotNull(thread)
            // The thread and the message are written in one transaction, and the message goes
            // through both updateMessages and saveMessages in that order.
            transactionManager.runInTransaction {
                local.saveThreads(threads)
                local.updateMessages(listOf(message))
                local.saveMessages(listOf(message))
            }
            return message
        }

        return null
    }

    /**
     * Only messages with a jalvolorId and a nonzero hasAttachments are handled. When offline the
     * list is empty, so the transaction runs but saves nothing and already stored attachments are
     * left as they are.
     */
    private suspend fun syncAttachmentsFor(message: EmailMessage){
        message.jalvolorId?.let { messageId ->
            if ((message.hasAttachments) != 0) {
                val attachments = when {
                    networkUtils.isConnected() -> getAttachmentsOfMessage(messageId)
                    else -> listOf()
                }

                transactionManager.runInTransaction {
                    attachments.forEach { attachmentData ->
                        attachmentDataSource.saveAttachment(attachmentData)
                    }
                }
            }
        }

    }

    override suspend fun getByLocalId(localId: Long): EmailThread? {
        // Stored threads are keyed by their server id alone.
        return local.getThreadById(localId)
    }


    /**
     * Updates the last seen timestamp of a thread.
     *
     * @param threadId The ID of the thread to update
     * @param lastSeen The last seen timestamp
     */
    suspend fun updateLastSeen(threadId: Long, lastSeen: Date) {
        // Written straight to the local store; no remote call is made and no change entry is
        // recorded here.
        local.updateLastSeen(threadId, lastSeen)
    }

    /**
     * Changes only the local copy; the optional ids and read flag are passed to local.updateThread
     * exactly as given, nulls included.
     */
    suspend fun updateThreadFields(thread: EmailThread, dealJalvolorId: Long? = null, leadJalvolorId: String? = null, read: Int? = null) {
        transactionManager.runInTransaction {
            local.updateThread(thread, dealJalvolorId, leadJalvolorId, read)
        }
    }

    /**
     * Creates are reported as succeeded without any remote call.
     */
    override fun syncCreate(change: CreateChange<Long>): ApiResponse {
        return SuccessResponse
    }

    override fun syncDelete(change: DeleteChange<Long>): SuccessResponse {
        return SuccessResponse
    }

    /**
     * Offline returns FailureResponse without contacting the server. Online sends the recorded
     * field changes, saves the returned thread locally when the response carries one, and returns
     * the response either way.
     */
    override fun syncUpdate(change: UpdateChange<Long>): ApiResponse =
            when {
                networkUtils.isOffline() -> FailureResponse
                else -> {
                    updateThreadRemotely(
                        change.entityJalvolorId,
                        HashMap(change.changes)
                    )
                            .also { response ->
                                response.data
                                        ?.let {
                                            // local save
                                            saveThreadLocally(it)
                                        }
                            }
                }
            }

    override suspend fun writeEntity(entity: EmailThread) {
        // Only the entity is passed, so the deal id, lead id and read arguments of updateThread
        // keep their defaults.
        local.updateThread(entity)
    }

    override fun prepareEntity(entity: EmailThread) {
        entity.isDeleted = true //Mark deleted
    }

    /**
     * Reports no differing fields for any pair of threads.
     */
    override suspend fun diffFields(first: EmailThread, old: EmailThread) = mapOf<String, String>()

    fun getThreadUpdates(threadId: Long?, messageId: Long?): Flow<ThreadWithMessages> {
        // threadId wins when both ids are given. With neither id the result is an empty flow that
        // completes without emitting.
        val localUpdatesFlow = when{
            threadId != null ->local.observeThreadMessageList(threadId)
            messageId != null -> local.observeMessage(messageId)
            else ->         flow<ThreadWithMessages> { }
        }.filterNotNull() // the local source emits null while the thread is not stored

        // onStart runs before the local stream is collected, so the remote fetch and saves finish
        // first and the first emission already reflects them. It runs again for every new
        // collector, and an exception thrown here reaches the collector before any local value is
        // emitted.
        return localUpdatesFlow.onStart{
            // When both ids are given, both the message block and the thread block run.
            if (messageId != null) {
              val message = findThreadByMessageId(messageId)
                message?.let { syncAttachmentsFor(it) }

            }

            if (threadId != null) {
                syncThread(threadId)
                // Messages are fetched separately from syncThread. saveMessages here only calls
                // local.updateMessages, unlike findThreadByMessageId, which also calls
                // local.saveMessages.
                val messages = getMessagesOfThread(threadId)
                saveMessages(messages)
                // Attachments are synced one message at a time, and the connectivity check is
                // repeated for each message.
                messages.forEach{syncAttachmentsFor(it)}
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Deletes every stored thread that has no pending MAIL change. Returns null when none are left
     * to delete; otherwise returns the thread count taken before deleting, paired with the size of
     * the list.
     */
    override suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long?): DeleteDealsResult? {
        val localThreads: List<EmailThread> = local.getAllThreads()

        // removeChangedEntities drops threads that still have queued changes, so unsynced edits
        // are not lost.
        val cleanList: List<EmailThread> = removeChangedEntities(
            entities = localThreads,
            changes = localEntityChangeDataSource.getPendingChanges(AnalyticsEntityType.MAIL))

        // Example: 10 stored threads, of which 3 have pending changes, leaves 7 in cleanList, so
        // the method continues.
        if (cleanList.isEmpty()) { return null }

        // Count taken before removing entries locally
        val count = local.countAllThreads()

        transactionManager.runInTransaction {
            cleanList.forEach {
                // The thread's data value is used as the thread id; threads whose data is null are
                // skipped.
                it.data?.let { threadId ->

                    val messageIds: List<Long> = local.getThreadMessageIds(threadId)

                    local.deleteThreads(messageIds)
                    local.deleteThread(threadId)
                    local.deleteThreadMessages(threadId)
                    local.markThreadRead(threadId)
                }
            }
        }

        // With the example above, the result is DeleteDealsResult(10, 7).
        return DeleteDealsResult(count, cleanList.size)
    }

    suspend fun getThreadParticipantIds(threadId: Long): List<Long> {
        return local.getThreadParticipantIds(threadId)
    }
    suspend fun countUnreadMessages(threadId: Long): Int {
        return local.countUnreadMessages(threadId)
    }


    override val entityType: AnalyticsEntityType
        get() = mailType

    suspend fun getThreadState(threadId: Long): EmailThreadParties? =
            local.getThreadDetails(threadId)

    fun getThreadLiveState(threadId: Long): LiveData<EmailThreadParties> {
        return local.observeThreadSummary(threadId)
    }

    suspend fun getThreadMessagesLive(threadId: Long): LiveData<List<EmailMessage>> {
        return local.fetchThreadMessages(threadId)
    }

    suspend fun getThreadsInFolder(folder: String, filterData: EmailFilter): LiveData<List<EmailThread>>
    {
        return local.observeThreadsInFolder(folder, filterData)
    }

    suspend fun getThreadsPaged(folder: String, filterData: EmailFilter): Flow<PagingData<EmailThread>> {
        // A new MailPagingSource is built on each call from the folder, the filter, both data
        // sources and the transaction manager; the local source turns it into the paging flow.
        val pagingSource = MailPagingSource(folder, filterData, remote, local, transactionManager)

        return local.pagedThreadsInFolder(folder, filterData, pagingSource)
    }

     /**
      * Runs only local.updateMessages, inside a transaction.
      */
     suspend fun saveMessages(messages: List<EmailMessage>){
         transactionManager.runInTransaction {
             local.updateMessages(messages)
         }

    }
    /**
     * Thread ids come from each message's mailThreadId, and messages without one are still stored
     * but link nothing.
     */
    suspend fun saveEmailsForEntity(emails: List<EmailMessage>, type: RecordType, entityId: Long) {
        transactionManager.runInTransaction {
            val threadIDs = emails.mapNotNull { it.mailThreadId }
            when (type) {
                // DEAL fills dealRemoteId, ORGANIZATION fills orgRemoteId and LEAD fills
                // leadLocalId. PERSON passes null for all three ids.
                RecordType.DEAL -> {
                    local.linkThreads(threadIds = threadIDs, dealRemoteId = entityId, orgRemoteId = null, leadLocalId = null)
                }
                RecordType.PERSON -> {
                    local.linkThreads(threadIds = threadIDs, dealRemoteId = null, orgRemoteId = null, leadLocalId = null)
                }
                RecordType.ORGANIZATION ->   local.linkThreads(threadIds = threadIDs, dealRemoteId = null, orgRemoteId = entityId, leadLocalId = null)
                RecordType.LEAD -> local.linkThreads(threadIds = threadIDs, dealRemoteId = null, orgRemoteId = null, leadLocalId = entityId)
            }
            local.updateMessages(emails)
            local.saveMessages(emails)
        }
    }

    private fun hasSuccessCode(response: List<MailConnection>): Boolean {
        // True when at least one connection has disconnectFlag 0; an empty list gives false.
        return response.any { it.disconnectFlag == 0 } //zero is the success code
    }
    private fun updateThreadRemotely(threadId: Long, data: HashMap<String, Any>): ResponseResultWrapperWithData<EmailThread>{
        return remote.updateThread(threadId, data)
    }

    private fun saveThreadLocally(thread: EmailThread) {
        local.saveThread(thread)
    }

    /**
     * Deletes all threads saved locally within db
     * */
    suspend fun deleteAllThreads() {
        local.clearThreads()
    }

    suspend fun archiveThread(thread: EmailThread, archive: Int){
      local.setThreadArchived(thread, archive)
    }

    /**
     * The flag from hasSuccessCode is sent as an analytics property, stored in
     * sessionPrefs.isEmailSyncEnabled and returned. An exception at any step returns
     * LoadState.Error and skips the later steps, so a failed fetch leaves the preference
     * unchanged.
     */
    suspend fun requestEmailSync(): LoadState<Boolean> = try {
            val result = remote.fetchItems()
            val flag = hasSuccessCode(result)
            analyticsManager.setAnalyticsProperty("email_sync_request", flag)
            sessionPrefs.isEmailSyncEnabled = flag
            LoadState.Success(data = flag)
        } catch (error: Exception) {
            LoadState.Error(exception = error)
        }

    fun hasThread(threadId: Long): Boolean{
        return remote.isThreadRead(threadId)
    }
    /**
     * Same per-thread removal as deleteInactiveEntities, but for the given list, with no
     * pending-change check and no count.
     */
    suspend fun deleteThreads(emailThreadList: List<EmailThread>) {
        transactionManager.runInTransaction {
            emailThreadList.forEach{
                it.data?.let { threadId ->
                    val messageIds: List<Long> = local.getThreadMessageIds(threadId)

                    local.deleteThreads(messageIds)
                    local.deleteThread(threadId)
                    local.deleteThreadMessages(threadId)
                    local.markThreadRead(threadId)
                }
            }
        }
    }

    suspend fun getMessagesOfThread(threadId: Long): List<EmailMessage> {
        return remote.getMessages(threadId)
    }

    suspend fun getAttachmentsOfMessage(messageId: Long): List<EmailAttachment> {
        return remote.getAttachments(messageId)
    }
    /**
     * Same remote call as requestEmailSync, without updating analytics or the sync preference.
     */
    suspend fun getAllFolders(): List<MailConnection> {
            return remote.fetchItems()
    }
     suspend fun fetchThreads(fetchRequestData: FetchEmailRequestData): PagingResponseResultWrapper<List<EmailThread>> {
        return remote.fetchMessages(fetchRequestData)
    }

     /**
      * Uses the same local lookup as getByLocalId.
      */
     suspend fun findThreadsByRemoteId(remoteId: Long): EmailThread?{
        return local.getThreadById(remoteId)
    }


    fun getThreadUnreadCount(threadId: Long): LiveData<Int> {
        return local.observeUnreadCount(threadId)
    }
    /**
     * Fetches the thread, then its linked deal and lead, and returns the remote thread, or null if
     * the remote source has none.
     */
    suspend fun syncThread(threadId: Long): EmailThread? {
        val emailThread: EmailThread? = remote.getThread(threadId)
        // A null thread gives an empty list, so the final save writes nothing and no deal or lead
        // is fetched.
        val list = listOf(emailThread).filterNotNull()

        emailThread?.dealId?.let {
            // A response without data skips the local writes for the deal.
            dealRemote.getDeal(it).data?.let { deal ->
                transactionManager.runInTransaction {

                    // Organizations are upserted before the person and the deal, including the
                    // person's own organization.
                    deal.organization?.let { organization ->
                        organizationLocal.upsertSuspend(
                            organization
                        )
                    }

                    deal.person?.let { person ->
                        person.organization?.let { organization ->
                            organizationLocal.upsertSuspend(
                                organization
                            )
                        }
                        personLocal.upsertPerson(person)
                    }
                    dealLocal.saveDeal(deal)
                }
            }
        }

        emailThread?.leadId?.let {
            // Mirrors the deal branch: organizations first, then the person, then the lead, all in
            // one transaction.
            leadRemote.findLeadById(it)?.let { lead ->
                transactionManager.runInTransaction {
                    lead.organization?.let { organization ->
                        organizationLocal.upsertSuspend(
                            organization
                        )
                    }

                    lead.person?.let { person ->
                        person.organization?.let { organization ->
                            organizationLocal.upsertSuspend(
                                organization
                            )
                        }
                        personLocal.upsertPerson(person)
                    }
                    leadLocal.saveLead(lead)
                }
            }
        }

        // The deal, the lead and the thread are written in three separate transactions, with the
        // thread written last.
        transactionManager.runInTransaction {
            local.saveThreads(list)
        }
        return emailThread
    }

    /**
     * Saves the given threads in one transaction; an empty list writes nothing.
     */
    suspend fun saveThreads(threads: List<EmailThread>){
        transactionManager.runInTransaction {
            local.saveThreads(threads)
        }
    }
}
