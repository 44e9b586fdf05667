/*
 * Contract for email threads and their messages: save, count, page, link, update, archive and
 * delete threads, with reads offered as suspend calls, Flows or LiveData. Folder listings come
 * either as a paged Flow fed by an optional RemoteMediator or as a LiveData list, and both can be
 * narrowed by an optional EmailFilter. Per-thread reads cover messages, participants, unread
 * counts and summaries, while writes cover read state, last-seen time and links.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import com.jalvolor.models.SyncableItem
import app.email.EmailFilter
import app.email.EmailMessage
import app.email.EmailThread
import app.email.EmailThreadParties
import app.email.ThreadWithMessages
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface MailThreadRepository {
    /**
     * Not suspending, unlike saveThreads, so a single save runs on the caller's thread.
     */
    fun saveThread(entity: EmailThread)

    /**
     * Loads all email threads from database
     */
    suspend fun getAllThreads(): List<EmailThread>

    suspend fun countAllThreads(): Int
    suspend fun countThreadsUpdatedSince(timestamp: Long): Int

    /**
     * Loads and observes emails from given folder
     */
    suspend fun pagedThreadsInFolder(
        folder: String,
        filterData: EmailFilter?,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>?
    ): Flow<PagingData<EmailThread>>

    suspend fun observeThreadsInFolder(
        folder: String,
        filterData: EmailFilter?
    ): LiveData<List<EmailThread>>

    suspend fun getThreadById(threadId: Long?): EmailThread?
    suspend fun countUnreadMessages(threadId: Long): Int


    /**
     * Takes one set of deal, organization and lead ids for the whole list of thread ids, and any
     * of them may be null.
     */
    suspend fun linkThreads(
        threadIds: List<Long>,
        dealRemoteId: Long?,
        orgRemoteId: Long?,
        leadLocalId: Long?
    )

    suspend fun saveMessages(emails: List<EmailMessage>)

    suspend fun saveThreads(threads: List<EmailThread>)

    suspend fun getThreadMessageIds(threadId: Long): List<Long>

    suspend fun getThreadDetails(threadId: Long): EmailThreadParties?

    suspend fun markThreadRead(threadId: Long)

    suspend fun updateLastSeen(threadId: Long, lastSeen: Date)

    /**
     * Gets all messages of a thread
     */
    fun observeThreadMessageList(threadId: Long): Flow<ThreadWithMessages?>

    /**
     * The deal id, lead id and read flag default to null, so they can be left out; the lead id is
     * a String, while the deal id is a Long.
     */
    suspend fun updateThread(
        thread: EmailThread,
        dealJalvolorId: Long? = null,
        leadJalvolorId: String? = null,
        read: Int? = null
    )


    suspend fun setThreadArchived(thread: EmailThread, archive: Int)

    suspend fun deleteThread(threadId: Long)

    fun observeThreadSummary(threadId: Long): LiveData<EmailThreadParties>

    suspend fun getThreadParticipantIds(threadId: Long): List<Long>

    fun observeUnreadCount(threadId: Long): LiveData<Int>

    fun observeMessage(mailId: Long): Flow<ThreadWithMessages?>
    suspend fun fetchThreadMessages(threadId: Long): LiveData<List<EmailMessage>>

    suspend fun clearThreads()

    suspend fun deleteThreads(ids: List<Long>)
    suspend fun updateMessages(messages: List<EmailMessage>)
    suspend fun deleteThreadMessages(id: Long)
}
