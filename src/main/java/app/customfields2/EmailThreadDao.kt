/*
 * Declares the storage operations for email threads. It covers single and bulk inserts, lookups by
 * id or folder as a list or a paging source, seen-time and deletion updates, and counts. It also
 * links a thread to a deal or a lead.
 */
package app.customfields2

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import app.activity4.EmailThreadRoom
import app.activity4.ThreadRoomSyncAdapter
import app.activity4.TimelineThreadRelation
import java.util.Date

interface EmailThreadDao {

    fun insertThread(thread: EmailThreadRoom)

    fun deleteThread(id: Long?)

    fun getAllThreads(): List<EmailThreadRoom>

    fun insertTimelineRelations(timelineThreadIdRelations: List<TimelineThreadRelation>)

    fun insertThreads(list: List<EmailThreadRoom>)


    fun getThreadsByFolder(folder: String): List<EmailThreadRoom>

    fun updateLastSeen(id: Long?, lastSeen: Date)

    fun markThreadDeleted(id: Long?)

    fun deleteOlderThan(timestamp: Long)

    fun getCount(): Int

    fun getThreadById(id: Long?): EmailThreadRoom?

    fun getThreadsByFolderPaged(folder: String): PagingSource<Int, ThreadRoomSyncAdapter>

    fun getLatestThreadId(): Long?

    fun getLocalIdByThreadId(threadId: Long): Long


    fun getMessageCount(id: Long): Int

    /**
     * The observed count is LiveData whose value may be null.
     */
    fun observeThreadCount(id: Long): LiveData<Int?>



    /**
     * Both link targets are nullable. A deal is identified by a Long remote id and a lead by a
     * String.
     */
    fun linkThreadToDeal(threadId: Long, dealRemoteId: Long?, leadRemoteId: String?)
}
