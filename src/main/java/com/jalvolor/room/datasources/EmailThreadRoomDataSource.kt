/*
 * Stores email threads, their messages and their participants in the local Room database, and
 * turns the stored rows back into EmailThread models for list, paging and detail views. Writes
 * convert models to room rows, insert the participants, then link each participant to a thread or
 * message under a from, to, cc or bcc label. updateThread and setThreadArchived also record their
 * edits as UpdateChange entries through the change repository. Reads join threads with their
 * participants grouped by thread id and pass them through passesFilter, and detail reads attach
 * the linked deal and lead. Archiving or unarchiving also moves the unread mail count kept both in
 * session preferences and in self storage.
 */
package com.jalvolor.room.datasources

import analytics.AnalyticsFacade
import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.Pager
import androidx.paging.RemoteMediator
import androidx.paging.filter
import androidx.paging.map
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.SyncableItem
import com.jalvolor.models.ModelData
import com.jalvolor.models.UpdateChange
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import remoteconfig.RemoteConfig
import app.customfields2.DealDao
import app.customfields2.EmailThreadDao
import app.customfields2.MessageDao
import app.customfields2.ParticipantListener
import app.customfields2.ThreadDao
import app.email.EmailFilter
import app.email.EmailMessage
import app.email.EmailMessageParticipant
import app.email.EmailThread
import app.email.EmailThreadParticipant
import app.email.EmailThreadParties
import app.email.ThreadWithMessages
import app.email.isTrue
import app.activity4.EmailMessageMapper
import app.activity4.EmailThreadParticipantRoom
import app.activity4.ThreadRoomSyncAdapter
import app.activity4.toThreadParticipants
import app.activity4.toThreadParticipantsFromSummaries
import app.activity4.LinkedEmailParticipant
import app.activity4.LinkedEmailThreadParticipant
import app.activity4.ThreadParticipantWithLabelAndThread
import app.activity4.TimelineThreadRelation
import app.activity4.toEmailThread
import app.activity4.toEmailThreads
import app.activity4.toRecipients
import app.activity4.toRecipientsFromThreads
import app.activity4.toThreadRoom
import app.activity4.toThreadRooms
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.data.repository.EntityChangeRepository
import app.data.repository.LeadRepository
import app.data.repository.MailThreadRepository
import java.util.Date

class EmailThreadRoomDataSource(
    private val sessionPrefs: PreferencesStorage,
    private val emailThreadDao: EmailThreadDao,
    private val dealDao: DealDao,
    private val leadDs: LeadRepository,
    private val emailThreadParticipantsDao: ThreadDao,
    private val linkedEmailThreadParticipantsDao: ParticipantListener,
    private val emailMessagesDao: MessageDao,
    private val changes: EntityChangeRepository<Long>,
    private val userSelfStorageHelper: SelfStorage,
    private val remoteConfig: RemoteConfig,
    private val analyticsManager: AnalyticsFacade,
) : MailThreadRepository {
    /**
     * Saves in three passes: thread rows first, then per-thread deal or lead links and participant
     * rows, then the labelled participant links. The links need the participants to exist, so
     * every thread's participants are inserted before any thread's links.
     */
    @SuppressLint("VisibleForTests")
    override suspend fun saveThreads(threads: List<EmailThread>) {
        // When toThreadRooms gives null, the method returns here, so no participants or links are
        // written for any thread in the batch.
        threads.toThreadRooms()?.let {
            emailThreadDao.insertThreads(it)
        } ?: return
        // Update linked deal
        threads.forEach { emailThread ->
            updateThreadMetadata(emailThread)
            // Participants are inserted before the per-label links below, which refer to them by
            // jalvolorId.
            emailThread.parties?.getAllRecipients().toThreadParticipants()?.let {
                emailThreadParticipantsDao.insertParticipants(it)
            }
        }
        threads.forEach {
            // Each list entry becomes its own link row. A person who appears in both "to" and "cc"
            // therefore gets two links that differ only by label.
            insertThreadParticipants(it.jalvolorId, it.parties?.from, "from")
            insertThreadParticipants(it.jalvolorId, it.parties?.to, "to")
            insertThreadParticipants(it.jalvolorId, it.parties?.cc, "cc")
            insertThreadParticipants(it.jalvolorId, it.parties?.bcc, "bcc")
        }
    }

    /**
     * Null arguments leave the converted fields as they are and are not recorded. Non-null ones
     * override the room row and go into the change record, which is saved before the row is
     * written.
     */
    override suspend fun updateThread(
        thread: EmailThread,
        dealJalvolorId: Long?,
        leadJalvolorId: String?,
        read: Int?
    ) {
        val room = thread.toThreadRoom()

        val changeData = HashMap<String, String?>()
        read?.let {
            room.readFlag = it
            changeData["read_flag"] = it.toString()
        }
        dealJalvolorId?.let {
            room.dealId = if (it == -1L) null else it
            changeData["deal_id"] = room.dealId?.toString()
        }
        leadJalvolorId?.let {
            // An empty lead id clears the lead the same way, so "" is stored as null and recorded
            // as "".
            room.leadId = if (it.isEmpty()) null else it
            changeData["lead_id"] = room.leadId
        }

        thread.jalvolorId?.let {
            // The change is saved only when the thread has a jalvolorId. Null values in changeData
            // are turned into "" because UpdateChange takes non-null strings here.
            changes.saveChange(UpdateChange(AnalyticsEntityType.MAIL, it, changeData.mapValues { change -> change.value.orEmpty() }))
        }


        emailThreadDao.insertThread(room)
        // Runs after the insert, so the deal and lead link is applied to the row just written.
        updateThreadMetadata(thread)
    }

    override suspend fun linkThreads(
        threadIds: List<Long>,
        dealRemoteId: Long?,
        orgRemoteId: Long?,
        leadLocalId: Long?
    ) {
        // Builds one relation per thread id, each carrying the same deal, org and lead ids. The
        // first constructor argument is left null.
        val references = threadIds.map {
            TimelineThreadRelation(null, it, dealRemoteId, orgRemoteId, leadLocalId)
        }
        emailThreadDao.insertTimelineRelations(references)
    }

    override suspend fun deleteThread(threadId: Long) {
        // Both calls use the same id, with deleteThread running before markThreadDeleted.
        emailThreadDao.deleteThread(threadId)
        emailThreadDao.markThreadDeleted(threadId)
    }

    override suspend fun deleteThreads(ids: List<Long>) {
        emailThreadParticipantsDao.deleteThreads(ids)
    }

    override suspend fun clearThreads() {
        val currentCount = emailMessagesDao.count()
        val threshold = remoteConfig.getInt("android_stored_thread_count")
        if (currentCount > threshold) {
            val id = emailThreadDao.getLatestThreadId()
            id?.let {
                emailMessagesDao.deleteThread(id)
            }
        }
    }

    override suspend fun updateMessages(messages: List<EmailMessage>) {
        emailMessagesDao.insertMessages(EmailMessageMapper.toRooms(messages))
    }

    override suspend fun countThreadsUpdatedSince(timestamp: Long): Int {
        val result = emailMessagesDao.countSince(timestamp)
        emailThreadDao.deleteOlderThan(timestamp)
        return result
    }

    override fun observeThreadSummary(threadId: Long): LiveData<EmailThreadParties> {
        // A null conversion from toRecipients becomes an empty EmailThreadParties, so observers
        // never get null.
        return emailThreadParticipantsDao.observeMessages(threadId)
            .map { it.toRecipients() ?: EmailThreadParties() }
    }

    override suspend fun deleteThreadMessages(threadId: Long) {
        emailMessagesDao.deleteThread(threadId)
    }

    override suspend fun getThreadById(threadId: Long?): EmailThread? {
        return emailThreadDao.getThreadById(threadId)?.toEmailThread()
    }

    override suspend fun getThreadDetails(threadId: Long): EmailThreadParties? {
        return emailThreadParticipantsDao.getMessagesByThread(threadId).toRecipients()
    }

    /**
     * Same write as updateThreadMetadata, but for a single entity and without participants.
     */
    override fun saveThread(entity: EmailThread) {
        emailThreadDao.insertThread(entity.toThreadRoom())
        entity.jalvolorId?.let {
            if (emailThreadDao.getLocalIdByThreadId(it) < 2L) {
                emailThreadDao.linkThreadToDeal(it,
                    entity.dealId,
                    entity.leadId
                )
            }
        }
    }

    /**
     * Links the thread to its deal and lead only while getLocalIdByThreadId returns a value below
     * 2. Threads without a jalvolorId are skipped.
     */
    private suspend fun updateThreadMetadata(emailThread: EmailThread) {
        emailThread.jalvolorId?.let { id ->
            if (emailThreadDao.getLocalIdByThreadId(id) < 2L) {
                emailThreadDao.linkThreadToDeal(id,
                    emailThread.dealId,
                    emailThread.leadId
                )
            }
        }
    }

    override suspend fun saveMessages(emails: List<EmailMessage>) {
        emails.forEach {
            // Participant rows are inserted only for messages with a non-empty recipient list. The
            // labelled links below are still attempted for every message.
            it.getAllRecipients()?.takeIf { recipients -> recipients.isNotEmpty() }?.let { recipients ->
                recipients.toThreadParticipantsFromSummaries()?.let { participants ->
                    emailThreadParticipantsDao.insertParticipants(participants)
                }
            }
            // Links are keyed by the message's jalvolorId, not by its thread id.
            insertEmailParticipants(it.jalvolorId, it.from, "from")
            insertEmailParticipants(it.jalvolorId, it.to, "to")
            insertEmailParticipants(it.jalvolorId, it.cc, "cc")
            insertEmailParticipants(it.jalvolorId, it.bcc, "bcc")
        }
    }

    override suspend fun countAllThreads(): Int {
        return emailThreadDao.getCount()
    }

    override suspend fun getAllThreads(): List<EmailThread> {
        return emailThreadDao.getAllThreads().map { it.toEmailThread() }
    }

    override suspend fun getThreadMessageIds(threadId: Long): List<Long> {
        return emailThreadParticipantsDao.getMessageIdsByThread(threadId)
    }

    override suspend fun getThreadParticipantIds(threadId: Long): List<Long> {
        return emailThreadParticipantsDao.getParticipantIdsByThread(threadId)
    }

    override suspend fun markThreadRead(id: Long) {
        emailThreadParticipantsDao.deleteThread(id)
    }

    override fun observeUnreadCount(threadId: Long): LiveData<Int> {
        // A null count from the DAO is emitted as 0.
        return emailThreadDao.observeThreadCount(threadId).map { it ?: 0 }
    }

    override suspend fun fetchThreadMessages(threadId: Long): LiveData<List<EmailMessage>> {
        return emailMessagesDao.liveMessagesByThread(threadId)
            .map { EmailMessageMapper.toEmailMessages(it) }
    }

    override suspend fun updateLastSeen(
        threadId: Long,
        lastSeen: Date
    ) {
        emailThreadDao.updateLastSeen(threadId, lastSeen)
    }

    /**
     * A null list writes nothing. A null entry still writes a link, with a null participantId,
     * under the given label.
     */
    private fun insertThreadParticipants(
        threadId: Long?,
        threadParticipants: List<EmailThreadParticipant?>?,
        label: String) {
        threadParticipants?.map {
            LinkedEmailThreadParticipant(threadId = threadId, participantId = it?.jalvolorId, label = label)
        }?.forEach {
            // Each link is written in its own DAO call rather than as one batch.
            linkedEmailThreadParticipantsDao.onOrgParticipant(it)
        }
    }
    private fun insertEmailParticipants(
        mailId: Long?,
        threadParticipants: List<EmailMessageParticipant?>?,
        label: String) {
        // Same as insertThreadParticipants, but keyed by message id with each participant's id,
        // and written through onPersonParticipant.
        threadParticipants?.map {
            LinkedEmailParticipant(mailRemoteId = mailId, participantId = it?.id, label = label)
        }?.forEach {
            linkedEmailThreadParticipantsDao.onPersonParticipant(it)
        }
    }

    /**
     * The pager reads folder rows from Room, and the optional remote mediator fills them. Each
     * emitted PagingData is then enriched with participants and filtered.
     */
    override suspend fun pagedThreadsInFolder(
        folder: String,
        filterData: EmailFilter?,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>?
    ): Flow<PagingData<EmailThread>> {
        // Pages of 100 rows with an initial load of 100. Placeholders are enabled, which is what
        // lets PagingConfig accept a prefetch distance of 0.
        return Pager(
            config = PagingConfig(
                pageSize = DEFAULT_PAGE_SIZE,
                enablePlaceholders = true,
                prefetchDistance = DEFAULT_PREFETCH_DISTANCE,
                initialLoadSize = DEFAULT_PAGE_SIZE
            ),
            pagingSourceFactory = {
                createPagingSource(folder)
            },
            remoteMediator = remoteMediator
        ).flow.flowOn(Dispatchers.IO)
            .map { pagingData ->
                val participants = emailThreadParticipantsDao.getAllThreads().groupBy { it.threadId }
                // All participant rows are fetched and grouped once per PagingData emission, not
                // once per thread.
                pagingData
                    .map { threadRoomSync ->
                        val emailThread: EmailThread =
                            (threadRoomSync as ThreadRoomSyncAdapter).thread.toEmailThread()
                        // A thread with no participant rows gets null here, and
                        // toRecipientsFromThreads decides the parties for that case.
                        val currentParticipants = participants[emailThread.jalvolorId]
                        emailThread.parties = currentParticipants.toRecipientsFromThreads()
                        emailThread
                    }
                    .filter { passesFilter(filterData, it) }
            }
    }

    override suspend fun observeThreadsInFolder(
        folder: String,
        filterData: EmailFilter?
    ): LiveData<List<EmailThread>> {
        // The folder's threads are read once. Later updates come only from the participants
        // source, which re-groups and re-filters this same list.
        val roomThreadsResult = emailThreadDao.getThreadsByFolder(folder)
        val result = MediatorLiveData<List<EmailThread>>()
        val firstSet = roomThreadsResult.toEmailThreads()
        // An empty folder is published at once. A non-empty one has no value until the
        // participants source first emits.
        if (firstSet.isEmpty()) {
            result.value = firstSet
        }
        result.addSource(emailThreadParticipantsDao.observeThreads()) { participants ->
            groupParticipantsAndFilter(firstSet, result, filterData, participants)
        }
        return result.distinctUntilChanged()
    }

    override fun observeThreadMessageList(threadId: Long): Flow<ThreadWithMessages?> {
        val originalFlow = emailMessagesDao.observeThread(threadId)
        return originalFlow.map { originalValue ->
            if (originalValue == null) return@map null
            val threadWithMessages = ThreadWithMessages(
                messages = EmailMessageMapper.toEmailMessagesWithLabels(originalValue.messages),
                thread = originalValue.thread.thread.toEmailThread(),
                parties = emailThreadParticipantsDao.getMessagesByThread(threadId).toRecipients() ?: EmailThreadParties()
            )
            val dealId = threadWithMessages.thread.dealId

            // The linked deal is looked up by the thread's dealId, and the lead by leadId through
            // the lead repository. Either stays null when its id is null or the lookup finds
            // nothing.
            threadWithMessages.thread.linkedDeal = dealId?.let { remoteThreadId ->
                dealDao.getDealWithOrderByRemoteId(remoteThreadId)?.toModel()
            }
            threadWithMessages.thread.linkedLead =
                threadWithMessages.thread.leadId?.let { leadDs.getLeadByRemoteId(it) }

            threadWithMessages
        }
    }

    override fun observeMessage(mailId: Long): Flow<ThreadWithMessages?> {
        val originalFlow = emailMessagesDao.observeMessage(mailId)
        return originalFlow.map { originalValue ->
            if (originalValue == null) return@map null
            // Wraps the single message as a one-item thread view, so callers get the same shape as
            // observeThreadMessageList.
            val threadWithMessages =
                ThreadWithMessages(
                    messages = EmailMessageMapper.toEmailMessagesWithLabels(listOf(originalValue.message)),
                    thread = originalValue.thread?.thread?.toEmailThread() ?: EmailThread(
                        ModelData(originalValue.message.message.mailThreadId)
                    ),
                    parties = emailThreadParticipantsDao.getMessagesByThread(originalValue.message.message.mailThreadId ?: -1L).toRecipients() ?: EmailThreadParties()
                )
            val dealId = threadWithMessages.thread.dealId
            threadWithMessages.thread.linkedDeal = dealId?.let { remoteThreadId ->
                dealDao.getDealWithOrderByRemoteId(remoteThreadId)?.toModel()
            }
            threadWithMessages.thread.linkedLead =
                threadWithMessages.thread.leadId?.let { leadDs.getLeadByRemoteId(it) }

            threadWithMessages
        }

    }

    /**
     * This cast depends on the DAO's paged rows being SyncableItem<Long>, and pagedThreadsInFolder
     * casts each row back to EmailThreadRoomPaging.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createPagingSource(folder: String): PagingSource<Int, SyncableItem<Long>> =
        emailThreadDao.getThreadsByFolderPaged(folder) as PagingSource<Int, SyncableItem<Long>>

    /**
     * Changes the EmailThread objects in firstSet in place, so each emission overwrites the
     * parties set by the previous one. Threads without a jalvolorId keep whatever parties they
     * already had.
     */
    private fun groupParticipantsAndFilter(
        firstSet: List<EmailThread>,
        result: MutableLiveData<List<EmailThread>>,
        filterData: EmailFilter?,
        participants: List<ThreadParticipantWithLabelAndThread>
    ) {
        val groupedParticipants = participants.groupBy { it.threadId }
        firstSet.forEach {
            if (it.jalvolorId != null) {
                it.parties = groupedParticipants[it.jalvolorId].toRecipientsFromThreads()
            }
        }
        val finalList = mutableListOf<EmailThread>()
        firstSet.forEach {
            if (passesFilter(filterData, it)) {
                finalList.add(it)
            }
        }
        // Setting value requires the main thread. Its value is set from the participants source's
        // callback, which MediatorLiveData runs on the main thread.
        result.value = finalList
    }

    override suspend fun setThreadArchived(thread: EmailThread, archive: Int) {
        // archive == 0 moves the thread back to the inbox and raises the unread count by 1 -
        // readFlag. With a stored count of 5, an unread thread (readFlag 0) gives 6 and a read one
        // (readFlag 1) gives 5.
        if (archive == 0) {
            analyticsManager.threadEvents.trackThreadArchived(false)
            // Self storage and session preferences receive the same computed number.
            userSelfStorageHelper.putInt(
                "count.unread.inbox.emails",
                (sessionPrefs.unreadMailCount.value ?: 0) +
                    1 - (thread.readFlag ?: 0)
            )
            sessionPrefs.setUnreadMailCount(
                (sessionPrefs.unreadMailCount.value ?: 0) + 1 - (thread.readFlag ?: 0))
        } else {
            // Any other archive value counts as archiving and lowers the count by 1 - readFlag.
            // With a count of 5, an unread thread gives 4 and a read one stays at 5.
            analyticsManager.threadEvents.trackThreadArchived(true)
            userSelfStorageHelper.putInt(
                "count.unread.inbox.emails",
                (sessionPrefs.unreadMailCount.value ?: 0) -
                    1 + (thread.readFlag ?: 0)
            )
            sessionPrefs.setUnreadMailCount(
                (sessionPrefs.unreadMailCount.value ?: 0) - 1 + (thread.readFlag ?: 0))
        }
        val id = thread.jalvolorId
        if (id != null) {
            val changeData = HashMap<String, String>()
            changeData["archived_flag"] = archive.toString()
            changes.saveChange(UpdateChange(AnalyticsEntityType.MAIL, id, changeData))
        }
        // The archived flag and folders are set on a fresh room row built from the thread passed
        // in, which is then inserted as a whole.
        val room = thread.toThreadRoom()
        room.archivedFlag = archive
        val currentFolders = ArrayList<String>()
        // Folders other than inbox and archive are kept. For example, ["inbox", "important"] with
        // archive = 1 becomes ["important", "archive"]. A null folder list ends up holding only
        // the one added folder.
        room.folders?.forEach {
            if (it != "inbox" && it != "archive") {
                currentFolders.add(it)
            }
        }
        if (archive == 1) {
            currentFolders.add("archive")
        } else {
            currentFolders.add("inbox")
        }
        room.folders = currentFolders
        emailThreadDao.insertThread(room)
    }

    override suspend fun countUnreadMessages(threadId: Long): Int {
        return emailThreadDao.getMessageCount(threadId)
    }

    companion object {
        /**
         * Used as both pageSize and initialLoadSize in pagedThreadsInFolder.
         */
        private const val DEFAULT_PAGE_SIZE = 100
        private const val DEFAULT_PREFETCH_DISTANCE = 0
    }
    /**
     * A null filter lets every thread pass. Each flag that is set must hold, so setting both
     * hasDeal and hasNoDeal lets nothing through. A null readFlag, sharedFlag,
     * hasRealAttachments, firstMessageToMe, dealStatus or parties fails the matching check.
     */
    private fun passesFilter(filterData: EmailFilter?, email: EmailThread): Boolean {
        // Unread here means readFlag is exactly 0, so any other value is treated as read.
        if (filterData?.unread.isTrue() && email.readFlag != 0) {
            return false
        }
        if (filterData?.hasDeal
                .isTrue() && email.dealId == null
        ) {
            return false
        }
        // The status match ignores case, so "open" and "Open" both pass.
        if (filterData?.hasOpenDeal.isTrue() && !email.dealStatus.equals("OPEN", ignoreCase = true)) {
            return false
        }
        if (filterData?.hasNoDeal.isTrue() && email.dealId != null) {
            return false
        }
        if (filterData?.isShared.isTrue() && email.sharedFlag != 1) {
            return false
        }
        if (filterData?.isNotShared.isTrue() && email.sharedFlag != 0) {
            return false
        }
        if (filterData?.onlyWithAttachments.isTrue() && email.hasRealAttachments != 1) {
            return false
        }
        if (filterData?.toMe.isTrue() && email.firstMessageToMe != 1) {
            return false
        }
        // Requires parties to report a sender entry. Threads whose parties were never attached
        // fail this check.
        if (filterData?.fromExistingContacts.isTrue() && email.parties?.hasSenderEntry() != true) {
            return false
        }
        return true
    }

}
