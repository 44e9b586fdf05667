/*
 * Coordinates email thread data between remote fetches, the local thread repository and the
 * related deal, lead and attachment stores. Folder pages are requested with flags built from an
 * EmailFilter and saved locally on the IO dispatcher, then read back as LiveData, while the next
 * page's start index is posted through startIndexLiveData. syncFolderThreads instead applies an
 * activity page newer than the last sync time, deleting removed threads and saving the rest.
 * Update and archive calls first resolve a thread by remote id and do nothing when none is found.
 */
package com.jalvolor.domain.emailreader

import analytics.IdentityEvents
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.repository.MailAttachmentRepository
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.emailreader.ui.messages.OperationCallback
import app.email.EmailFilter
import app.email.EmailThread
import app.email.EmailThreadParties
import app.filters.FetchEmailRequestData
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import analytics3.CrashReporter
import app.mail.MailConnection
import response.PagingResponseResultWrapper
import analytics2.EmailSyncAnalytics

class EmailThreadManager(
    private val sessionPrefs: PreferencesStorage,
    private val emailRepository: EmailThreadRepository,
    private val recentsRepository: RecentsRepositoryImpl,
    private val dealRepository: DealRepository,
    private val leadDetailsRepository: LeadRepository,
    private val attachmentDataSource: MailAttachmentRepository,
    private val transactionManager: TransactionRunner,
    private val jalvolorAnalytics: IdentityEvents,
) {
    private val errorLiveData = MutableLiveData<Throwable>()
    /**
     * Holds the start position for the next page; it is posted from an IO thread and read through
     * getStartIndexLiveData.
     */
    private val startIndexLiveData = MutableLiveData<Int>()
    /**
     * Shared by every scope that verifyThreadAndNotify creates, so uncaught failures there reach
     * CrashReporter.
     */
    private val exceptionHandler = CoroutineErrorHandler()
    /**
     * Used for the local query whenever a caller passes a null filter; every criterion in it is
     * null.
     */
    private val noFilter = EmailFilter(null, null, null, null, null, null, null, null, null)

    /**
     * Fetches one page, posts its next start index, then saves it; exceptions from the fetch or
     * the save propagate to the caller.
     */
    private suspend fun loadFolderThreads(
        folder: String = "inbox",
        startPosition: Int = 0,
        pageSize: Int = 25,
        filterData: EmailFilter?,
    ) {
        withContext(Dispatchers.IO) {
            val result = requestFilteredThreads(
                folder,
                startPosition,
                pageSize,
                filterData,
            )
            // Runs before the save, so if saveThreads throws, the new start index has already been
            // published.
            postStartIndex(result.nextStart)
            // A response with no data saves an empty list rather than skipping the call.
            emailRepository.saveThreads(
                result.data ?: emptyList(),
            )
        }
    }

    /**
     * True for an empty list, or when every connection's disconnectFlag is exactly 0; a null flag
     * counts as false, so flags [0, null] give false.
     */
    private fun areAllConnectionsOff(connections: List<MailConnection>): Boolean = if (connections.isEmpty()) {
        true
    } else {
        connections.all { mailConnection ->
            mailConnection.disconnectFlag?.let { it == 0 } ?: false
        }
    }

    // Int.MIN_VALUE is published as no start index
    private fun postStartIndex(idx: Int?) {
        // Uses postValue because loadFolderThreads calls this from an IO thread; a null idx is
        // also posted as null.
        startIndexLiveData.postValue(
            if (idx != Int.MIN_VALUE) {
                idx
            } else {
                null
            },
        )
    }

    /**
     * Each filter flag contributes its payload only when true, and a null filter leaves every
     * field null. With hasDeal=true, hasDeal is sent as 1; otherwise hasNoDeal=true sends 0. When
     * both are set, 1 wins, and isShared/isNotShared resolve the same way. unread=true sends
     * readFlag 0.
     */
    private suspend fun requestFilteredThreads(
        folder: String,
        start: Int,
        pageSize: Int,
        filter: EmailFilter?,
    ): PagingResponseResultWrapper<List<EmailThread>> = emailRepository.fetchThreads(
        FetchEmailRequestData(
            folder = folder,
            start = start,
            limit = pageSize,
            readFlag = mapBooleanToInt(filter?.unread, 0),
            hasDeal = mapBooleanToInt(filter?.hasDeal, 1)
                ?: mapBooleanToInt(filter?.hasNoDeal, 0),
            dealStatus = mapBooleanToString(filter?.hasOpenDeal, "OPEN".lowercase(Locale.getDefault())),
            shared = mapBooleanToInt(filter?.isShared, 1)
                ?: mapBooleanToInt(filter?.isNotShared, 0),
            toMe = mapBooleanToInt(filter?.toMe, 1),
            fromExistingContact = mapBooleanToInt(filter?.fromExistingContacts, 1),
            hasAttachments = mapBooleanToInt(filter?.onlyWithAttachments, 1),
        ),
    )

    /**
     * False and null both map to null, so an unset flag and an explicitly false flag produce the
     * same request.
     */
    private fun mapBooleanToInt(value: Boolean?, payload: Int): Int? = if (value == true) {
        payload
    } else {
        null
    }

    private fun mapBooleanToString(
        value: Boolean?,
        payload: String,
    ): String? = if (value == true) {
        payload
    } else {
        null
    }

    /**
     * Computes the flag once from the folders returned by getAllFolders, then uses that same value
     * for both the preference and the analytics event, so they cannot disagree.
     */
    suspend fun refreshMailConnections() {
        val result = emailRepository.getAllFolders()

        val allConnectionsOff = areAllConnectionsOff(result)
        sessionPrefs.isEmailSyncEnabled = allConnectionsOff
        EmailSyncAnalytics.trackEmailSync(allConnectionsOff, jalvolorAnalytics)
    }

    /**
     * Stamps the last-seen time with the current device clock.
     */
    suspend fun touchThreadTimestamp(threadId: Long) {
        emailRepository.updateLastSeen(threadId, Date())
    }

    /**
     * The thread is resolved by remote id first; null optional arguments are passed through to
     * updateThreadFields unchanged.
     */
    suspend fun updateThreadDetails(
        id: Long,
        dealJalvolorId: Long? = null,
        leadJalvolorId: String? = null,
        read: Int? = null,
    ) {
        loadThread(id)?.let {
            emailRepository.updateThreadFields(it, dealJalvolorId, leadJalvolorId, read)
        }
    }

    /**
     * No-op when no thread matches the remote id.
     */
    suspend fun setThreadArchived(id: Long, archive: Int) {
        loadThread(id)?.let {
            emailRepository.archiveThread(it, archive)
        }
    }

    /**
     * Checks local existence on IO, then invokes onSuccess or onFailure on the main thread; with a
     * null callback the check runs without effect. Each call builds a fresh scope carrying
     * exceptionHandler.
     */
    fun verifyThreadAndNotify(
        threadRemoteId: Long,
        response: OperationCallback?,
    ) {
        CoroutineScope(exceptionHandler).launchWithDefaultHandler {
            val exists = withContext(Dispatchers.IO) {
                emailRepository.hasThread(threadRemoteId)
            }
            withContext(Dispatchers.Main) {
                if (exists) {
                    response?.onSuccess()
                } else {
                    response?.onFailure()
                }
            }
        }
    }

    /**
     * Resolves the thread through syncThread. It then runs the deal fetch and the lead refresh for
     * whichever of the two ids the thread carries, and finally stores the attachments of every
     * message in the thread.
     */
    suspend fun removeThreadData(threadId: Long) {
        findThread(threadId)?.let {
            it.dealId?.let { id ->
                dealRepository.fetchDealByJalvolorId(id)
            }
            it.leadId?.let { id ->
                leadDetailsRepository.refreshLead(id)
            }
        }

        // Messages without an id are skipped. Each message's attachments are saved in one
        // transaction of their own.
        emailRepository.getMessagesOfThread(threadId).forEach { message ->
            message.getId()?.let {
                emailRepository.getAttachmentsOfMessage(it)?.let { list ->
                    transactionManager.runInTransaction {
                        for (it in list) {
                            attachmentDataSource.saveAttachment(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Goes through syncThread, whereas loadThread looks the thread up by remote id.
     */
    suspend fun findThread(threadId: Long): EmailThread? = emailRepository.syncThread(threadId)

    fun observeThreadUnreadCount(threadId: Long): LiveData<Int> = emailRepository.getThreadUnreadCount(threadId)

    suspend fun observeFolderThreads(
        folder: String,
        filterData: EmailFilter?,
        start: Int,
    ): LiveData<List<EmailThread>> {
        // A failed fetch is logged and swallowed, so callers still receive the locally stored
        // threads for the folder.
        try {
            loadFolderThreads(
                folder = folder,
                filterData = filterData,
                startPosition = start,
            )
        } catch (e: Exception) {
            CrashReporter.logError(e)
        }
        return emailRepository.getThreadsInFolder(folder, filterData ?: noFilter)
    }

    fun getErrorLiveData(): MutableLiveData<Throwable> = errorLiveData

    fun getStartIndexLiveData(): MutableLiveData<Int> = startIndexLiveData

    suspend fun loadThreadIdsFor(threadId: Long): List<Long> = emailRepository.getThreadParticipantIds(threadId)

    /**
     * Same repository call as observeThreadSummary.
     */
    fun observeThreadDetails(threadId: Long): LiveData<EmailThreadParties> =
        emailRepository.getThreadLiveState(threadId)

    suspend fun countUnreadMessages(threadId: Long): Int = emailRepository.countUnreadMessages(threadId)

    suspend fun loadThread(threadId: Long): EmailThread? = emailRepository.findThreadsByRemoteId(threadId)

    fun observeThreadSummary(threadId: Long): LiveData<EmailThreadParties> =
        emailRepository.getThreadLiveState(threadId)

    suspend fun fetchThreadSummary(threadId: Long): EmailThreadParties? = emailRepository.getThreadState(threadId)

    suspend fun syncFolderThreads(
        folder: String,
        filterData: EmailFilter?,
    ): List<EmailThread>? {
        // A null page skips every delete and save, but the local query below still runs.
        val page = recentsRepository.fetchActivityPage(
            sinceTimestamp = sessionPrefs.lastEmailSyncTime,
        )

        page?.let { archived ->
            val activeThreads = mutableListOf<EmailThread>()
            val removed = mutableListOf<EmailThread>()

            // Threads flagged deleted or externally deleted are removed. All others are saved.
            archived.forEach { thread ->
                if (thread.isDeleted || thread.isExternallyDeleted) {
                    removed.add(thread)
                } else {
                    activeThreads.add(thread)
                }
            }

            // Deletes run before saves, and either list may be empty.
            emailRepository.deleteThreads(removed)
            emailRepository.saveThreads(activeThreads)
        }
        // Returns the LiveData's current value at the moment of the call, which is null while no
        // value has been set.
        return emailRepository.getThreadsInFolder(folder, filterData ?: noFilter).value
    }
}
